package ZaltaFen;

public class SchemaFactory extends SchemaLookup
{
	/**
	 * A new request on a copy of the connection properties.
	 */
	public static RequestUrl createRequest(SessionContext session) throws CatalogException
	{
		DataSource local = new DataSourceFactory().create();
		copyProperties(local, (DatabaseHandle) session);
		return new RequestUrl(local, ((DatabaseHandle) session).getSession());
	}
}
