package ZaltaFen;

/**
 * The request an action runs for: the statement parsed from SQL text, or the error met while
 * parsing it.
 */
public class ImportRequest implements ConnectionSettings
{
	public OperationType getOperation()
	{
		// This is null when parsing failed.
		return statement == null ? null : statement.getOperation();
	}

	public OperationType getOperationType()
	{
		return getOperation();
	}

	private String sql;
	private Statement statement;
	private Exception error;

	/**
	 * Parses the SQL text; a syntax error is kept in getError() rather than thrown.
	 */
	public static ImportRequest parse(String sql)
	{
		ImportRequest request = new ImportRequest();
		request.sql = sql;
		try
		{
			request.statement = StatementParser.parse(sql);
		}
		catch (CatalogException e)
		{
			// Only CatalogException is kept. Any other exception passes out of parse.
			request.error = e;
		}
		return request;
	}

	public String getSql()
	{
		return sql;
	}

	public Statement getStatement()
	{
		return statement;
	}

	public Exception getError()
	{
		return error;
	}

	public QueryStatement getQuery()
	{
		// This throws ClassCastException when the statement is not a QueryStatement.
		return (QueryStatement) statement;
	}

	public Item getTable()
	{
		return statement == null ? null : statement.getTable();
	}

	public Item getTarget()
	{
		return getTable();
	}

	/**
	 * The paging of the statement: getLimit() (-1 for none) and getOffset().
	 */
	public Statement getPaging()
	{
		// The statement itself carries getLimit() and getOffset(), so it is returned as the
		// paging.
		return statement;
	}

	/**
	 * The columns of the table, for a statement that creates it.
	 */
	public ColumnSet getColumnSet()
	{
		return getTable() == null ? null : getTable().getColumnSet();
	}

	/**
	 * The values the statement gives by column (or parameter) name.
	 */
	public java.util.LinkedHashMap<String, ValueExpression> getOptions()
	{
		// statement is dereferenced here, so a request whose parse failed throws
		// NullPointerException.
		return statement.getValues();
	}

	@Override
	public Item getSourceInfo()
	{
		return getTable();
	}
}
