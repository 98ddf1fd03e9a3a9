package ZaltaFen;

import java.util.Arrays;

/**
 * Bytes with a read cursor.
 */
public class DataBuffer {
	private byte[] data = new byte[0];
	private int pos;

	/** Loads the bytes of src from off to its end. */
	public void readFrom(byte[] src, int off) {
		// The bytes are copied. An off equal to src.length gives an empty buffer; a greater one
		// throws.
		data = Arrays.copyOfRange(src, off, src.length);
		pos = 0;
	}

	/** Loads the unread bytes of another buffer. */
	public void copyFrom(DataBuffer other) {
		data = Arrays.copyOfRange(other.data, other.pos, other.data.length);
		pos = 0;
	}

	/** The next byte as 0..255, or -1 at the end. */
	public int readByte() {
		// Masked so a byte of 0xFF reads as 255, not as -1, which marks the end.
		return pos < data.length ? data[pos++] & 0xFF : -1;
	}

	/** Reads up to len bytes; the count, or -1 at the end. */
	public int read(byte[] b, int off, int len) {
		if (pos >= data.length)
			return len == 0 ? 0 : -1;
		int n = Math.min(len, data.length - pos);
		System.arraycopy(data, pos, b, off, n);
		pos += n;
		return n;
	}
}
