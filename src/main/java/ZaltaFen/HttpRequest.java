package ZaltaFen;

/**
 * A call whose execute() writes with PUT; send() reads with GET.
 */
public class HttpRequest extends ApiCall
{
	public HttpRequest(RequestUrl request, ResponseQuery query)
	{
		super(request, query);
	}

	/**
	 * The request already carries its Authorization header, so the provider adds nothing.
	 */
	public void setCredentials(CredentialsProvider credentials)
	{
	}

	/**
	 * The override makes a plain execute() send PUT.
	 */
	@Override
	public void execute() throws CatalogException
	{
		// send() keeps using GET.
		executePut();
	}
}
