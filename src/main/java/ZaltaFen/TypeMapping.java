package ZaltaFen;

/**
 * Gives the SQL type of a column as a database takes it: the type name with its length, or its
 * precision and scale.
 */
public class TypeMapping
{
	public String getTypeName(ColumnDefinition column)
	{
		String type = column.typeName.toUpperCase();
		// The pattern must match the whole upper-cased name, so "nvarchar" matches and "VARCHAR2"
		// does not. The original spelling is kept, e.g. varchar with size 50 gives "varchar(50)".
		// A size of 0 or less gives the bare name.
		if (column.size > 0 && type.matches("N?VARCHAR|N?CHAR|VARBINARY|BINARY"))
			return column.typeName + "(" + column.size + ")";
		// DECIMAL with size 10 and scale 2 gives "DECIMAL(10,2)".
		if (column.size > 0 && type.matches("DECIMAL|NUMERIC"))
			return column.typeName + "(" + column.size + "," + column.scale + ")";
		return column.typeName;
	}
}
