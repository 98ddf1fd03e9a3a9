package ZaltaFen;

/**
 * A row on its way to a writer, with what it is about (null for a plain row).
 */
class RowPacket
{
	final Object subject;
	/**
	 * Both fields are set once and never change.
	 */
	final DataRow row;

	RowPacket(Object subject, DataRow row)
	{
		this.subject = subject;
		this.row = row;
	}
}
