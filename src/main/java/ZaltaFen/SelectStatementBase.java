package ZaltaFen;

/**
 * A SELECT run on the connection of its handle.
 */
public class SelectStatementBase
{
	protected final DatabaseHandle handle;

	public SelectStatementBase(DatabaseHandle handle)
	{
		this.handle = handle;
	}

	/** Prepares the request of the context on its data access, runs it and reads all its rows. */
	public ResultRows executeQuery(ExecutionContext context) throws Exception
	{
		PreparedQuery query = context.dataAccess.prepare(new QueryCommand(context.request, 1));
		// The nested finally blocks close the reader before the query, even when reading throws.
		try
		{
			ResultReader reader = context.dataAccess.executeQuery(query, context.parameters, 0);
			try
			{
				// All rows are read before the reader is closed.
				return ResultRows.read(reader);
			}
			finally
			{
				reader.close();
			}
		}
		finally
		{
			query.closeQuery();
		}
	}
}
