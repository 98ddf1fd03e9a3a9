/*
 * Writes bytes as upper-case hex, two digits per byte, high half first.
 */
package ZaltaFen;

public class HexUtil {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/** Appends the first n bytes as upper-case hex. */
	public static void appendHex(byte[] b, int n, ByteBuffer out) {
		for (int i = 0; i < n; i++) {
			// Masking after the shift drops the sign bits, so byte 0xAB gives A then B.
			out.appendByte(DIGITS[(b[i] >> 4) & 0xF]);
			out.appendByte(DIGITS[b[i] & 0xF]);
		}
	}

	public static String toHex(byte[] b) {
		ByteBuffer out = new ByteBuffer();
		appendHex(b, b.length, out);
		return out.getText();
	}
}
