package ZaltaFen;

/**
 * Packet tag 19: a modification detection code.
 */
class ModificationDetectionCodePacket extends PgpPacket {
	public ModificationDetectionCodePacket() {
		// The tag is fixed at 19, and this class adds no fields.
		super(19);
	}
}
