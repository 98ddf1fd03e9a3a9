package ZaltaFen;

/**
 * Packet tag 5: a secret key.
 */
class SecretKeyPacket extends PgpPacket {
	public SecretKeyPacket() {
		// Tag 5 is the OpenPGP secret-key packet; a secret subkey uses 7.
		super(5);
	}
}
