package ZaltaFen;

/**
 * Logger that passes the messages up to its level on to its owner, masked when masking is on.
 */
class LoggerBase implements LogOwner {
	private LogOwner owner;

	private Object lock;

	private int logLevel = 0;

	private boolean maskingEnabled = false;

	public LoggerBase(LogOwner owner, Object lock) {
		this.owner = owner;
		this.lock = lock;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int level) {
		logLevel = level;
	}

	public boolean isMaskingEnabled() {
		return maskingEnabled;
	}

	public void setMaskingEnabled(boolean enabled) {
		maskingEnabled = enabled;
	}

	/**
	 * Returns the text unchanged; a subclass overrides this to hide values.
	 */
	protected String maskText(String text) {
		return text;
	}

	public void log(int level, String message, String source) {
		// A message passes when its level is at or below the logger's. At the default 0, only
		// level 0 and lower reach the owner.
		if (owner != null && level <= logLevel) {
			// Calls to the owner are serialized on the lock given at construction.
			synchronized (lock) {
				owner.log(level, isMaskingEnabled() ? maskText(message) : message, source);
			}
		}
	}
}
