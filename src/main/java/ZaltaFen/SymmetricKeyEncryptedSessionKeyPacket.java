package ZaltaFen;

/**
 * Packet tag 3: a session key encrypted with a passphrase.
 */
class SymmetricKeyEncryptedSessionKeyPacket extends PgpPacket {
	public SymmetricKeyEncryptedSessionKeyPacket() {
		super(3);
	}
}
