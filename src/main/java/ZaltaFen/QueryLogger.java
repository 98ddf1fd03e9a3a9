package ZaltaFen;

/**
 * Logs the SQL of the statements a connection runs.
 */
public class QueryLogger
{
	/** Logs the SQL at level 3, with the batch generation it belongs to. */
	public static void logQuery(ImportRequest request, ConnectionProperties connection, int generation) throws Exception
	{
		// Logs even when getSql() is null, since string concatenation writes "null".
		connection.log(3, ErrorCode.BATCH, "Batch " + generation + " query: " + request.getSql());
	}
}
