package ZaltaFen;

/**
 * Copies of byte ranges.
 */
public class ByteRanges {
	/** A copy of b[off, off+len); a range past the end throws. */
	public static byte[] slice(byte[] b, int off, int len) {
		byte[] r = new byte[len];
		System.arraycopy(b, off, r, 0, len);
		return r;
	}
}
