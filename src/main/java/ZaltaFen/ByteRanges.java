package ZaltaFen;

/**
 * Copies of byte ranges.
 */
public class ByteRanges {
	/** A copy of b[off, off+len); a range past the end throws. */
	public static byte[] slice(byte[] b, int off, int len) {
		// A negative len throws before anything is copied.
		byte[] r = new byte[len];
		System.arraycopy(b, off, r, 0, len);
		return r;
	}

	/** A copy of the array, or null for null. */
	public static byte[] copy(byte[] b) {
		return b == null ? null : b.clone();
	}
}
