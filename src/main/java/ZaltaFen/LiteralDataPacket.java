package ZaltaFen;

/**
 * Packet tag 11: literal data, after a header of format, file name and date.
 */
class LiteralDataPacket extends StreamedPacket {
	public LiteralDataPacket() {
		super(11);
	}

	/** The format byte and the file name length byte. */
	@Override
	public int getHeaderSize() {
		return 2;
	}

	/** The file name and the 4-byte date that follow the fixed header. */
	public int getExtraHeaderLength(byte[] header) {
		// header[1] is read unsigned: a length byte of 0xFF gives 255 + 4 = 259 bytes.
		return (header[1] & 0xFF) + 4;
	}
}
