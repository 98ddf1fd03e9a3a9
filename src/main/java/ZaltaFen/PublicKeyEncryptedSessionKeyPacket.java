package ZaltaFen;

/**
 * Packet tag 1: a session key encrypted with a public key.
 */
class PublicKeyEncryptedSessionKeyPacket extends PgpPacket {
	public PublicKeyEncryptedSessionKeyPacket() {
		// Tag 1 goes to PgpPacket.
		super(1);
	}
}
