package ZaltaFen;

/**
 * Packet tag 13: a user id.
 */
class UserIdPacket extends PgpPacket {
	public UserIdPacket() {
		super(13);
	}
}
