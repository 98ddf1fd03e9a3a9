package ZaltaFen;

/**
 * Packet tag 8: compressed data, read from a stream up to its 1-byte header.
 */
class CompressedDataPacket extends StreamedPacket {
	public CompressedDataPacket() {
		// 8 is the packet tag this type reads.
		super(8);
	}

	@Override
	public int getHeaderSize() {
		return 1;
	}
}
