package ZaltaFen;

/**
 * Packet tag 21: padding.
 */
class PaddingPacket extends PgpPacket {
	/**
	 * Tag 21 goes to PgpPacket; the body stays empty until set.
	 */
	public PaddingPacket() {
		super(21);
	}
}
