/*
 * Routes the group-visiting hooks it inherits through AggregateFunction to window-specific ones.
 * pickChild passes the TreeNodeList, as an LbeList, to getFrameState. aggregate casts the node
 * back to FrameState for accumulate, so subclasses must hand out FrameState nodes. The three check
 * helpers never return normally: each one throws a CatalogException that names the clause.
 */
package ZaltaFen;

/**
 * An aggregate over a window: the state of a row is a FrameState, which accumulate() updates.
 */
public abstract class WindowFunction extends AggregateFunction
{
	private static final EvaluationContext.Converter CONVERTERS = new EvaluationContext.Converter(true);

	public WindowFunction(ParserConfig config, ParseContext context, ParseOptions options)
	{
		super(config, context, options);
	}

	protected abstract FrameState getFrameState(LbeList states, int index, boolean input);

	protected abstract Node accumulate(FrameState state, Node value) throws Exception;

	public abstract void validateClauses(String clauseType, WindowClause partitionBy, WindowClause orderBy, WindowClause orderByInfo, boolean aggr) throws Exception;

	@Override
	protected TreeNode pickChild(TreeNodeList children, int index, boolean appendIfMissing)
	{
		return getFrameState(children, index, appendIfMissing);
	}

	@Override
	protected Node aggregate(TreeNode node, Node newValue) throws Exception
	{
		return accumulate((FrameState) node, newValue);
	}

	public boolean requiresFrame()
	{
		return true;
	}

	public boolean supportsDistinct()
	{
		return true;
	}

	protected EvaluationContext.Converter getConverters()
	{
		return CONVERTERS;
	}

	protected int getResultType()
	{
		return getConfig().getResultType();
	}

	/**
	 * The size in bytes of a type.
	 */
	protected int getTypeInfo(int type, boolean cap)
	{
		// Element 2 of resolve's result is the byte size. Every given value is null, so cap has no
		// effect and the type's maximum is returned, e.g. 4 for Types.INTEGER and 0 for an
		// unlisted type.
		return TypeMetrics.resolve(null, type, null, null, null, cap)[2];
	}

	protected void checkOrderBy(String clauseType) throws CatalogException
	{
		throw new CatalogException(clauseType + " requires an ORDER BY clause.");
	}

	protected void checkAggregate(String clauseType) throws CatalogException
	{
		throw new CatalogException(clauseType + " cannot be used as an aggregate.");
	}

	protected void checkFrame(String clauseType) throws CatalogException
	{
		throw new CatalogException(clauseType + " does not take a frame clause.");
	}
}
