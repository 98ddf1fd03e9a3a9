package ZaltaFen;

/**
 * Receives the messages of a log driver; this base drops them.
 */
class LogListener
{
	public void onMessage(int level, String message)
	{
	}

	private Session session;

	public LogListener()
	{
	}

	public LogListener(Session session)
	{
		this.session = session;
	}

	/**
	 * The table is not needed to log.
	 */
	public LogListener(Session session, TableSchema schema)
	{
		this(session);
	}

	/**
	 * Writes the message to the session's log, when there is a session.
	 */
	public void log(int level, String message)
	{
		if (session != null)
			session.log(level, ErrorCode.REQUEST, message);
	}
}
