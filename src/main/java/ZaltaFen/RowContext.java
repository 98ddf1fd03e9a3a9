package ZaltaFen;

/**
 * What writes the rows of a result to.
 */
interface RowContext
{
	/**
	 * Where the rows of a result go, each one as a RowPacket.
	 */
	RowWriter getWriter();
}
