package ZaltaFen;

/**
 * Packet tag 14: a public subkey.
 */
class PublicSubkeyPacket extends PgpKey {
	public PublicSubkeyPacket() {
		// Replaces the tag 6 the PgpKey constructor set.
		setTag(14);
	}
}
