/*
 * A NodeList of TreeNode values that also serves as an LbeList.
 */
package ZaltaFen;

public class TreeNodeList extends NodeList<TreeNode> implements LbeList
{
}
