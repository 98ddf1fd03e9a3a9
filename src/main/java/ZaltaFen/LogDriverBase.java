package ZaltaFen;

import java.util.Vector;

/**
 * Base of the log drivers: a driver is opened on its first message and writes each message
 * through its hook.
 */
abstract class LogDriverBase
{
	private String id;
	private boolean opened = false;

	public LogDriverBase(String id, String connectionString, Vector usedProperties)
	{
		this.id = id;
	}

	/** Writes one message, opening the driver first if it is not open yet. */
	public void log(int level, String message) throws Exception
	{
		// Opening waits for the first message, so a driver that is never written to is never
		// opened. If open throws, opened stays false and the next message tries again.
		if (!opened)
		{
			open();
			opened = true;
		}
		writeLog(level, message, false);
	}

	protected abstract void writeLog(int level, String message, boolean flag) throws Exception;

	protected void open() throws Exception
	{
	}

	protected void flush() throws Exception
	{
	}

	protected void close() throws Exception
	{
	}

	public String getSourceName()
	{
		return id;
	}
}
