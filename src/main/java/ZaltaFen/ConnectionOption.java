package ZaltaFen;

/**
 * Options of a connection that have a default of their own.
 */
public enum ConnectionOption
{
	/**
	 * ConnectionProperties.getOptionDefault gives back the caller's default for it.
	 */
	DisableAutoCommitInBatch
}
