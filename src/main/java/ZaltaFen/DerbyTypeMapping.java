package ZaltaFen;

/**
 * Derby types: booleans are stored as integers, and a VARCHAR needs a length.
 */
public class DerbyTypeMapping extends TypeMapping
{
	@Override
	public String getTypeName(ColumnDefinition column)
	{
		if (column.typeName.equalsIgnoreCase("BOOLEAN"))
			return "INTEGER";
		// A VARCHAR with no size gets 32672, the largest length Derby allows.
		if (column.typeName.equalsIgnoreCase("VARCHAR") && column.size <= 0)
			return "VARCHAR(32672)";
		return super.getTypeName(column);
	}
}
