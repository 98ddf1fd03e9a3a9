/*
 * Holds the context it was parsed in plus table and catalog names; subclasses write themselves out
 * through a SqlGenerator.
 */
package ZaltaFen;

/**
 * A parsed SQL statement on a table.
 */
public abstract class SqlStatement
{
	private StatementContext context;
	protected String tableName;
	protected String catalog;

	public SqlStatement(StatementContext context)
	{
		this.context = context;
	}

	public StatementContext getContext()
	{
		return context;
	}

	public abstract void generate(SqlGenerator generator) throws Exception;

	/**
	 * Shares the original's context object rather than copying it; only the context, table and
	 * catalog names are taken over.
	 */
	protected void copyFrom(SqlStatement original)
	{
		context = original.context;
		tableName = original.tableName;
		catalog = original.catalog;
	}
}
