package ZaltaFen;

/**
 * Packet tag 17: a user attribute.
 */
class UserAttributePacket extends PgpPacket {
	public UserAttributePacket() {
		super(17);
	}
}
