package ZaltaFen;

/**
 * Packet tag 7: a secret subkey.
 */
class SecretSubkeyPacket extends PgpPacket {
	public SecretSubkeyPacket() {
		// Tag 7 is the OpenPGP secret-subkey packet; the primary secret key uses 5.
		super(7);
	}
}
