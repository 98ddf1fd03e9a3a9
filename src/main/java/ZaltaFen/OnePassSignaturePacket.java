package ZaltaFen;

/**
 * Packet tag 4: the header of a one-pass signature.
 */
class OnePassSignaturePacket extends PgpPacket {
	public OnePassSignaturePacket() {
		// The tag is fixed at 4, and this class adds no fields.
		super(4);
	}
}
