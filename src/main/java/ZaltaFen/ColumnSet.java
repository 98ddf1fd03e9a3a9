/*
 * Holds a table's columns in one list; callers add to the returned list.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table.
 */
public class ColumnSet
{
	private final List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();

	public List<ColumnDefinition> getColumns()
	{
		return columns;
	}
}
