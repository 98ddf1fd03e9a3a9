/*
 * Wraps the ApiRequest that RestClient sends with a GET.
 */
package ZaltaFen;

public class RestRequest
{
	final ApiRequest request;

	public RestRequest(ApiRequest request)
	{
		this.request = request;
	}
}
