package ZaltaFen;

/**
 * A statement that reads from a table.
 */
public class QueryStatement
{
	TableNode table;
	String alias;

	public TableNode getTable()
	{
		return table;
	}

	public String getAlias()
	{
		return alias;
	}
}
