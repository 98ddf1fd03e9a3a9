package ZaltaFen;

/**
 * Visits the values of a group: pickChild gives the state node of a row, filterFrame takes each
 * value into it, and finishFrame ends the group.
 */
public abstract class TreeVisitor
{
	private final ParserConfig config;
	private final ParseContext context;
	private final ParseOptions options;

	/**
	 * The three settings are stored as given and are only handed out by the getters.
	 */
	public TreeVisitor(ParserConfig config, ParseContext context, ParseOptions options)
	{
		this.config = config;
		this.context = context;
		this.options = options;
	}

	public ParserConfig getConfig()
	{
		return config;
	}

	protected ParseOptions getOptions()
	{
		return options;
	}

	protected ParseContext getContext()
	{
		return context;
	}

	/**
	 * WindowFunction passes index and appendIfMissing straight on to getFrameState.
	 */
	protected abstract TreeNode pickChild(TreeNodeList children, int index, boolean appendIfMissing);

	/**
	 * Takes one value of the group into the state node parent.
	 */
	protected abstract Node filterFrame(TreeNode parent, Node value) throws Exception;

	/**
	 * Ends the group held in parent.
	 */
	protected abstract Node finishFrame(TreeNode parent) throws Exception;
}
