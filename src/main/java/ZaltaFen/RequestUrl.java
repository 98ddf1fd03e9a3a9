/*
 * An ApiRequest on the given properties and session, adding nothing.
 */
package ZaltaFen;

public class RequestUrl extends ApiRequest
{
	public RequestUrl(DataSource properties, Session session)
	{
		super(properties, session);
	}
}
