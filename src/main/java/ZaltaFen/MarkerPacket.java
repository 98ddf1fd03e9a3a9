package ZaltaFen;

/**
 * Packet tag 10: a marker (body "PGP").
 */
class MarkerPacket extends PgpPacket {
	public MarkerPacket() {
		// The tag is fixed at 10, and this class adds no fields.
		super(10);
	}
}
