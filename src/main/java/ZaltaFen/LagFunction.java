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

		ignoreNulls = (((FunctionConfig)config).getOptions() != null && ((Boolean)((FunctionConfig)config).getOptions().get("ignore_nulls")));
	}

	private void initialize(List<Node> args) throws Exception
	{
		if (initialized)
			return;

		offset = (args == null || args.size() < 1 ? 1 : getConverters().forInt(true).toInt(args.get(0).getValue(), 1));
		if (offset < 0)
			throw ExceptionFactory.wrap(new ErrorInfo(393217, "Offset parameter for LAG function cannot be a negative value."));

		defaultValue = (args == null || args.size() < 2 ? null : getConverters().forValue(true).convert((Object) getConverters().forValue(true).unwrap(args.get(1).getValue()), getResultType(), getTypeInfo(getResultType(), true)));

		initialized = !getConfig().isReversed();
	}

	private Object resolveValue(Object value)
	{
		if (ignoreNulls)
			if (value != null)
				lastValue = value;
		else
			value = lastValue;
		
		return value;
	}
	
	@Override
	protected FrameState getFrameState(LbeList context, int actualRows, boolean input)
	{
		return (context.size() <= actualRows ? new LagState(null) : (FrameState)context.getItem(actualRows));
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
	protected Node accumulate(FrameState context, Node target) throws Exception
	{
		FunctionConfig cfg = (FunctionConfig)getConfig();
		initialize(cfg.getArguments());

		if (cfg.isPartitionStart())
			lastValue = null;
		
		if (getConfig().isReversed())
			((LagState)context).addReversed(resolveValue(target.getValue()), offset, defaultValue);
		else
			((LagState)context).add(resolveValue(target.getValue()), offset, defaultValue);
		
		return context;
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
