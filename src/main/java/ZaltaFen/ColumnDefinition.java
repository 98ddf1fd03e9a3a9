package ZaltaFen;

/**
 * A column of a table to create. autoIncrement holds the identity clause, when there is one.
 */
public class ColumnDefinition
{
	public String name;
	public String typeName;
	public int size;
	public int scale;
	/**
	 * Columns are nullable unless cleared; scale is 0 unless set.
	 */
	public boolean nullable = true;
	public boolean primaryKey;
	public String autoIncrement;

	public ColumnDefinition(String name, String typeName, int size)
	{
		this.name = name;
		this.typeName = typeName;
		this.size = size;
	}
}
