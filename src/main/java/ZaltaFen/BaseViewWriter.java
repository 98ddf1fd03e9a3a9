package ZaltaFen;

/**
 * Writes view definitions under a name, within a session that also takes its log.
 */
abstract class BaseViewWriter
{
	protected String viewName;
	protected Session logSink;
	private final Session session;

	BaseViewWriter(String viewName, Session session)
	{
		this.viewName = viewName;
		this.session = session;
		// The log goes to the session itself until a subclass reassigns logSink.
		this.logSink = session;
	}

	public Session getSession()
	{
		return session;
	}
}
