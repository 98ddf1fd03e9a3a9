package ZaltaFen;

/**
 * Packet tag 20: AEAD encrypted data, read from a stream up to its 4-byte header.
 */
class AeadEncryptedDataPacket extends StreamedPacket {
	public AeadEncryptedDataPacket() {
		super(20);
	}

	@Override
	public int getHeaderSize() {
		// The stream is read up to the 4 bytes this value gives.
		return 4;
	}
}
