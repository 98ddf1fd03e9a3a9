package ZaltaFen;

/**
 * Something that takes log messages and tells its level and whether secrets are masked.
 */
interface LogOwner {
	/**
	 * LoggerBase passes on only messages at or below this level.
	 */
	int getLogLevel();

	boolean isMaskingEnabled();

	void log(int level, String message, String source);
}
