package ZaltaFen;

/**
 * Receives log messages and writes them to the session's log, when there is a session.
 */
class LogListener
{
	private Session session;
	private TableSchema schema;

	public LogListener()
	{
	}

	public LogListener(Session session)
	{
		this.session = session;
	}

	/**
	 * The table names the fields of an error reply (see ApiCall).
	 */
	public LogListener(Session session, TableSchema schema)
	{
		this(session);
		this.schema = schema;
	}

	public TableSchema getSchema()
	{
		return schema;
	}

	public void onMessage(int level, String message)
	{
		// Without a session, as after the no-argument constructor, messages are dropped. Every
		// message is logged under ErrorCode.REQUEST.
		if (session != null)
			session.log(level, ErrorCode.REQUEST, message);
	}
}
