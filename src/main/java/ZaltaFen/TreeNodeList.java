package ZaltaFen;

import java.util.ArrayList;

public class TreeNodeList extends ArrayList<TreeNode> implements LbeList
{
	public Node getItem(int index)
	{
		return get(index);
	}
}
