package ZaltaFen;

/**
 * Packet tag 9: symmetrically encrypted data, read from a stream up to its 0-byte header.
 */
class SymmetricallyEncryptedDataPacket extends StreamedPacket {
	public SymmetricallyEncryptedDataPacket() {
		super(9);
	}

	@Override
	public int getHeaderSize() {
		return 0;
	}
}
