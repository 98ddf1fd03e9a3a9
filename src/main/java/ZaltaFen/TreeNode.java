package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * A node that holds a value and the child nodes added to it.
 */
public class TreeNode extends Node
{
	protected final List<Node> children = new ArrayList<Node>();

	public TreeNode()
	{
	}

	public TreeNode(Object value)
	{
		super(value);
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public void addChild(Node child)
	{
		children.add(child);
	}

	@Override
	public boolean isEmpty()
	{
		// A node with a value or with any child is not empty, even when that child is empty
		// itself.
		return value == null && children.isEmpty();
	}
}
