package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns and the rows of a result, read whole.
 */
public class ResultRows
{
	final ColumnInfo[] columns;
	final List<Object[]> rows;

	ResultRows(ColumnInfo[] columns, List<Object[]> rows)
	{
		this.columns = columns;
		this.rows = rows;
	}

	/** Reads the rows left in the reader, each value as its column's type. */
	static ResultRows read(ResultReader reader) throws Exception
	{
		// The columns are read once, before any row; every row has exactly that many values.
		ColumnInfo[] columns = reader.getColumns();
		List<Object[]> rows = new ArrayList<Object[]>();
		while (reader.next())
		{
			Object[] row = new Object[columns.length];
			for (int i = 0; i < row.length; i++)
				row[i] = reader.getColumnValue(i, columns[i].getDataType());
			rows.add(row);
		}
		// An empty result still carries its columns.
		return new ResultRows(columns, rows);
	}
}
