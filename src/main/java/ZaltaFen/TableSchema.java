package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table, in order.
 */
public class TableSchema
{
	private final ArrayList<ParseContext> columns = new ArrayList<ParseContext>();

	public void add(ParseContext column)
	{
		columns.add(column);
	}

	public List<ParseContext> getColumns()
	{
		return columns;
	}

	public List<ParseContext> getColumnList()
	{
		return columns;
	}

	public int getColumnCount()
	{
		return columns.size();
	}

	public ParseContext getColumn(int index)
	{
		return columns.get(index);
	}

	/**
	 * The column of that name, ignoring case, or null.
	 */
	public ParseContext getColumn(String name)
	{
		for (ParseContext column : columns)
			if (column.getName().equalsIgnoreCase(name))
				return column;
		return null;
	}

	public int getDataType(String name)
	{
		return getColumn(name).getDataType();
	}
}
