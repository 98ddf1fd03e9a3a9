package ZaltaFen;

/**
 * Takes the rows of a result.
 */
interface RowWriter
{
	/**
	 * Any Exception thrown here passes to the caller.
	 */
	void write(RowPacket packet) throws Exception;
}
