package ZaltaFen;

/**
 * Packet tag 12: trust information.
 */
class TrustPacket extends PgpPacket {
	public TrustPacket() {
		// Each packet class fixes its own tag in PgpPacket; this one is 12.
		super(12);
	}
}
