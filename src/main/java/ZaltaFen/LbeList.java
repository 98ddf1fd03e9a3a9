package ZaltaFen;

/**
 * An indexed list of nodes.
 */
public interface LbeList
{
	int size();

	/**
	 * ItemSet compares items with equals, so implementations used there need a suitable equals.
	 */
	Node getItem(int index);
}
