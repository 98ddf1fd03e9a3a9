package ZaltaFen;

/**
 * Receives log messages and writes them to the session's log, when there is a session.
 */
class LogListener
{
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

	public void onMessage(int level, String message)
	{
		if (session != null)
			session.log(level, ErrorCode.REQUEST, message);
	}
}
