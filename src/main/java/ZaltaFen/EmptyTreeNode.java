package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame that starts with nothing and is filled with child nodes.
 */
public class EmptyTreeNode extends TreeNode
{
	/**
	 * Completes the frame: the values of its children, in order, become its value.
	 */
	public void complete(ParseContext context, ParseOptions options)
	{
		// A new list is built on each call, so completing again replaces the value instead of
		// adding to it.
		List<Object> values = new ArrayList<Object>();
		for (Node child : children)
			values.add(child.getValue());
		value = values;
	}
}
