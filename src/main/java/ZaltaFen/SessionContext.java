package ZaltaFen;

/**
 * The settings of the open connection as the actions read them.
 */
public interface SessionContext
{
	/**
	 * Settings are looked up by name on the open connection.
	 */
	String getProperty(String name);

	String getDefaultSchema();

	Object getConnection();

	Schema getSchema();
}
