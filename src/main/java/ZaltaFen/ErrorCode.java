package ZaltaFen;

/**
 * What a log entry of the session tells of.
 */
public enum ErrorCode
{
	/**
	 * The kinds a session log entry can be; no numbers are tied to them here.
	 */
	QUERY_FAILED, BATCH, REQUEST
}
