package ZaltaFen;

/**
 * Reads a URL and returns the text of the reply.
 */
public class RestClient
{
	public String send(RestRequest request) throws CatalogException
	{
		// Always sent as GET, whatever the request holds.
		return new ApiCall(request.request, null).request("GET");
	}
}
