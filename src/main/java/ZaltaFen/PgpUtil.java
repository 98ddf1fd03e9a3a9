package ZaltaFen;

/**
 * Bit, number and message helpers of the PGP packet code.
 */
public class PgpUtil {
	/** Bit 0 is the lowest bit. */
	public static boolean isBitSet(byte b, int bit) {
		return (b & (1 << bit)) != 0;
	}

	/** The packet tag of a header byte: its low 6 bits in the new format, bits 2..5 in the old. */
	public static int getPacketTag(byte headerTag) {
		// Bit 6 set marks the new format.
		return isBitSet(headerTag, 6) ? headerTag & 0x3F : (headerTag >> 2) & 0x0F;
	}

	public static int lengthOf(byte[] b) {
		return b == null ? 0 : b.length;
	}

	public static String getErrorMessage(int code) {
		switch (code) {
		case 105:
			return "Cannot decode PGP Packet: invalid or truncated packet data.";
		case 107:
			return "Cannot decode PGP Packet: unknown packet tag.";
		default:
			return "PGP error " + code + ".";
		}
	}

	/** Appends the low nBytes bytes of value, most significant first. */
	public static void writeNumber(ByteBuffer out, int value, int nBytes) {
		// Shifts are taken mod 32, so nBytes must be at most 4.
		for (int i = nBytes - 1; i >= 0; i--)
			out.append((byte) (value >>> (8 * i)));
	}

	/** The unsigned big-endian number in b[off, off+nBytes). */
	public static long readNumber(byte[] b, int off, int nBytes) {
		long v = 0;
		for (int i = 0; i < nBytes; i++)
			v = (v << 8) | (b[off + i] & 0xFF);
		return v;
	}

	public static void appendHex(byte[] b, int n, ByteBuffer out) {
		HexUtil.appendHex(b, n, out);
	}
}
