package ZaltaFen;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Shuts the embedded Derby engine down when the JVM exits, so that its databases are closed
 * cleanly.
 */
public class DerbyShutdownHook extends Thread
{
	public static final DerbyShutdownHook INSTANCE = new DerbyShutdownHook();

	@Override
	public void run()
	{
		try
		{
			// An empty database name shuts the whole engine down. Success is thrown as an
			// exception, never returned.
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
		}
		catch (SQLException e)
		{
			// Derby reports a clean shutdown as an SQLException (XJ015).
		}
	}
}
