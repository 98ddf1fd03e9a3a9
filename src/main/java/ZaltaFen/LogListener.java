package ZaltaFen;

/**
 * Receives the messages of a log driver; this base drops them.
 */
class LogListener
{
	public void onMessage(int level, String message)
	{
	}
}
