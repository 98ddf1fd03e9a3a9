package ZaltaFen;

/**
 * The state a window function keeps for a frame.
 */
public class FrameState extends TreeNode
{
	public FrameState(Object value)
	{
		// The given value becomes the node's value.
		super(value);
	}
}
