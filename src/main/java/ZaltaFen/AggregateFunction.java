package ZaltaFen;

/**
 * An aggregate: each value of a group is taken into the row's node by aggregate().
 */
public abstract class AggregateFunction extends TreeVisitor
{
	public AggregateFunction(ParserConfig config, ParseContext context, ParseOptions options)
	{
		super(config, context, options);
	}

	protected abstract Node aggregate(TreeNode node, Node newValue) throws Exception;

	/**
	 * A child past the end is made new each time; unless appendIfMissing is set it stays outside
	 * the list and is lost.
	 */
	@Override
	protected TreeNode pickChild(TreeNodeList children, int index, boolean appendIfMissing)
	{
		if (index < children.size())
			return children.get(index);
		TreeNode node = new TreeNode();
		if (appendIfMissing)
			children.add(node);
		return node;
	}

	@Override
	protected Node filterFrame(TreeNode parent, Node value) throws Exception
	{
		// Every value of the frame goes through aggregate(), which returns the node kept for the
		// row.
		return aggregate(parent, value);
	}

	@Override
	protected Node finishFrame(TreeNode parent) throws Exception
	{
		// The parent node, already aggregated, is the frame's result.
		return parent;
	}

	public boolean usesComparison()
	{
		return false;
	}

	public ParseOptions getCompareOptions()
	{
		return getOptions();
	}
}
