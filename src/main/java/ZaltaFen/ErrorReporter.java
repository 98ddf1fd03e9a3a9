package ZaltaFen;

/**
 * Receives validation errors: a code, a message, where it occurred and the X12 codes to report.
 */
public interface ErrorReporter {
	/**
	 * line, linePos and lineLen place the error in the input text.
	 */
	void reportError(int code, String message, int position, String segment, String version,
			String x12Code, String x12Detail, int line, int linePos, int lineLen);
}
