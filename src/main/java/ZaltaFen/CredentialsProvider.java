package ZaltaFen;

/**
 * The credentials of a connection for a request (see HttpRequest.setCredentials).
 */
public class CredentialsProvider
{
	public CredentialsProvider(Object connection)
	{
	}

	public CredentialsProvider(Object connection, TableSchema schema)
	{
	}
}
