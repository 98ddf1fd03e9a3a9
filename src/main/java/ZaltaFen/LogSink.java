package ZaltaFen;

/**
 * Target of the forwarding listener and writer.
 */
interface LogSink {
	/**
	 * A level comes with both calls, so the sink can filter either kind.
	 */
	void log(int level, String message);

	void write(int level, String text);
}
