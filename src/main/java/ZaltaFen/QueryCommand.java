package ZaltaFen;

import java.util.Hashtable;

/**
 * A query to prepare: the request, its kind (1 a parsed statement, 4 none), the id of a prepared
 * query and the values handed in with it.
 */
class QueryCommand
{
	private final ImportRequest request;
	private final int kind;
	private final String queryId;
	/**
	 * Not set by either constructor, so it stays null until setParameters is called.
	 */
	private Hashtable parameters;

	QueryCommand(ImportRequest request, int kind, String queryId)
	{
		this.request = request;
		this.kind = kind;
		this.queryId = queryId;
	}

	/**
	 * Leaves the query id null; getQueryId() then returns null.
	 */
	QueryCommand(ImportRequest request, int kind)
	{
		this(request, kind, null);
	}

	public ImportRequest getRequest()
	{
		return request;
	}

	public int getKind()
	{
		return kind;
	}

	public String getQueryId()
	{
		return queryId;
	}

	public Hashtable getParameters()
	{
		return parameters;
	}

	public void setParameters(Hashtable parameters)
	{
		this.parameters = parameters;
	}
}
