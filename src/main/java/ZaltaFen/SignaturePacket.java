package ZaltaFen;

/**
 * Packet tag 2: a signature.
 */
class SignaturePacket extends PgpPacket {
	public SignaturePacket() {
		// Tag 2 is the OpenPGP signature packet.
		super(2);
	}
}
