package ZaltaFen;

/**
 * The open connection as the request layer sees it.
 */
public interface DatabaseHandle
{
	String get(String name);

	/**
	 * ConnectionProperties gives the same session here as from getLogger.
	 */
	Session getSession();

	String getDefaultSchema();

	String getCatalog();

	Session getLogger();
}
