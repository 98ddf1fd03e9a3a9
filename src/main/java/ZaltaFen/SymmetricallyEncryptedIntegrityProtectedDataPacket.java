package ZaltaFen;

/**
 * Packet tag 18: integrity-protected encrypted data, read from a stream up to its 1-byte header.
 */
class SymmetricallyEncryptedIntegrityProtectedDataPacket extends StreamedPacket {
	public SymmetricallyEncryptedIntegrityProtectedDataPacket() {
		super(18);
	}

	@Override
	public int getHeaderSize() {
		return 1;
	}
}
