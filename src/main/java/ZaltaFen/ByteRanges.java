package ZaltaFen;

/**
 * Byte array copies.
 */
class ByteRanges {
	/** A copy of the array, or null for null. */
	static byte[] copy(byte[] b) {
		return b == null ? null : b.clone();
	}
}
