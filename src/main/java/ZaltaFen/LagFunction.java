/*
 * Computes a LAG window value for each row. accumulate reads the offset and default value from the
 * arguments, resets the remembered value at each partition start, and passes the row's value, with
 * nulls filled when ignore_nulls is set, to a LagState in forward or reversed order.
 */
package ZaltaFen;

import java.util.List;

public class LagFunction extends WindowFunction
{
	private int offset;
	private Object defaultValue;
	private boolean initialized;
	private boolean ignoreNulls;
	private Object lastValue = null;
	
	public LagFunction(ParserConfig config, ParseContext parent, ParseOptions options)
	{
		super(config, parent, options);

		// When the options map is present it must hold a Boolean under ignore_nulls, or unboxing
		// fails.
		ignoreNulls = (((FunctionConfig)config).getOptions() != null && ((Boolean)((FunctionConfig)config).getOptions().get("ignore_nulls")));
	}

	private void initialize(List<Node> args) throws Exception
	{
		if (initialized)
			return;

		// With no arguments the offset is 1; zero is allowed and only negative values are
		// rejected.
		offset = (args == null || args.size() < 1 ? 1 : getConverters().forInt(true).toInt(args.get(0).getValue(), 1));
		if (offset < 0)
			throw ExceptionFactory.wrap(new ErrorInfo(393217, "Offset parameter for LAG function cannot be a negative value."));

		defaultValue = (args == null || args.size() < 2 ? null : getConverters().forValue(true).convert(getConverters().forValue(true).unwrap(args.get(1).getValue()), getResultType(), getTypeInfo(getResultType(), true)));

		// In reversed mode this stays false, so the arguments are read again on every call.
		initialized = !getConfig().isReversed();
	}

	private Object resolveValue(Object value)
	{
		// With ignoreNulls, non-null values are remembered and a null is replaced by the last one
		// kept; without it the value passes through.
		if (ignoreNulls)
			if (value != null)
				lastValue = value;
		else
			value = lastValue;
		
		return value;
	}
	
	@Override
	protected FrameState getFrameState(LbeList states, int index, boolean input)
	{
		// An index past the end gets a fresh LagState.
		return (states.size() <= index ? new LagState(null) : (FrameState)states.getItem(index));
	}

	@Override
	public void validateClauses(String clauseType, WindowClause partitionBy, WindowClause orderBy, WindowClause orderByInfo, boolean aggr) throws Exception
	{
		if (orderByInfo == null)
			checkOrderBy(clauseType);
		
		if (aggr)
			checkAggregate(clauseType);
		
		if (getConfig().hasFrameClause())
			checkFrame(clauseType);
	}

	@Override
	protected Node accumulate(FrameState state, Node value) throws Exception
	{
		FunctionConfig cfg = (FunctionConfig)getConfig();
		initialize(cfg.getArguments());

		// Cleared so a null at a partition's start does not take a value from the previous
		// partition.
		if (cfg.isPartitionStart())
			lastValue = null;
		
		if (getConfig().isReversed())
			((LagState)state).addReversed(resolveValue(value.getValue()), offset, defaultValue);
		else
			((LagState)state).add(resolveValue(value.getValue()), offset, defaultValue);
		
		return state;
	}
	
	@Override
	public boolean requiresFrame()
	{
		return false;
	}
	
	@Override
	public boolean supportsDistinct()
	{
		return false;
	}
}
