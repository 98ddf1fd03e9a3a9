package ZaltaFen;

/**
 * What a statement runs with: the data access, the request and its parameter values, and the
 * rows to skip and the most to keep (0: all) where the source does not page.
 */
public class ExecutionContext
{
	final DataAccess dataAccess;
	final ImportRequest request;
	final ParameterSet parameters = new ParameterSet();
	int offset;
	/**
	 * Here 0 means no limit, unlike EntryClause, where -1 does.
	 */
	int limit;

	ExecutionContext(DataAccess dataAccess, ImportRequest request)
	{
		this.dataAccess = dataAccess;
		this.request = request;
	}
}
