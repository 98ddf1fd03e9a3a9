package ZaltaFen;

/**
 * Receives the log lines of a message object.
 */
public interface LogReceiver {
	/**
	 * One call for each log line, with that line's level.
	 */
	void log(int level, String message);
}
