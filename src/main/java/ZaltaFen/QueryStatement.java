package ZaltaFen;

/**
 * A statement that reads from a table.
 */
public class QueryStatement extends Statement
{
	String alias;

	public String getAlias()
	{
		return alias;
	}

	public Item getTarget()
	{
		// table is inherited from Statement. This class declares no field of that name.
		return table;
	}
}
