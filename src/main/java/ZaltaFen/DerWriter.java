package ZaltaFen;

/**
 * Collects DER bytes; wrap puts a tag and length around what was written.
 */
public class DerWriter {
	private final ByteBuffer buffer = new ByteBuffer();

	public void write(byte[] b) {
		buffer.append(b);
	}

	/** Replaces the content with one element of the given tag that holds it. */
	public void wrap(int tag) {
		// Reads the content out before clearing, so the new element holds everything written so
		// far and replaces it.
		byte[] content = toByteArray();
		buffer.clear();
		writeElement(tag, content);
	}

	/** Appends one element: tag, DER length, content. */
	protected void writeElement(int tag, byte[] content) {
		int n = content.length;
		buffer.append((byte) tag);
		if (n < 0x80) {
			buffer.append((byte) n);
		} else {
			// k is the byte count of n, ceil(bits/8). For 200, (39-24)/8 = 1, so the length byte
			// is 0x81; for 300 it is 2, so 0x82.
			int k = (39 - Integer.numberOfLeadingZeros(n)) / 8;
			buffer.append((byte) (0x80 | k));
			PgpUtil.writeNumber(buffer, n, k);
		}
		buffer.append(content);
	}

	public byte[] toByteArray() {
		return buffer.getBytes();
	}
}
