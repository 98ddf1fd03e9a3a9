package ZaltaFen;

import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultTreeSelectionModel;

/**
 *  Gives access to the list selection model used by the tree selection model.
 */
class SelectionModelAdapter extends DefaultTreeSelectionModel
{
	public SelectionModelAdapter()
	{
	}
	
	public ListSelectionModel asListSelectionModel()
	{
		// Exposes the protected list selection model that the base class uses.
		return listSelectionModel;
	}
}
