package ZaltaFen;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A PGP packet: its tag, header format and body, and the codec of packet body lengths.
 */
public class PgpPacket {
	private int tag;
	private boolean newFormat;
	private byte[] body = SharedConstants.EMPTY_BYTES;
	private final Map<String, ByteBuffer> fields = new LinkedHashMap<>();

	public PgpPacket() {
	}

	protected PgpPacket(int tag) {
		this.tag = tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public void setNewFormat(boolean newFormat) {
		this.newFormat = newFormat;
	}

	public boolean isNewFormat() {
		return newFormat;
	}

	/** Sets the body to a copy of the first n bytes of b. */
	public void setBody(byte[] b, int n) {
		// copyOf pads with zeros when n exceeds b.length.
		body = Arrays.copyOf(b, n);
	}

	public byte[] getBody() {
		return body;
	}

	public int getBodySize() {
		return body.length;
	}

	public void setData(byte[] b, int n) {
		setBody(b, n);
	}

	public byte[] getData() {
		return body;
	}

	public int getLength() {
		return body.length;
	}

	public void reset() {
		body = SharedConstants.EMPTY_BYTES;
		fields.clear();
	}

	/** True when the body stays in the input stream (see StreamedPacket). */
	public boolean isStreamed() {
		return false;
	}

	public void addField(String name, ByteBuffer value) {
		fields.put(name, value);
	}

	/** Appends the 8-byte issuer key id of a signature: the v3 field or subpacket 16. */
	public void writeIssuerKeyId(ByteBuffer out) {
		// body[0] is the version; a v3 signature holds the issuer at 7..14.
		if (body[0] < 4) {
			out.append(ByteRanges.slice(body, 7, 8));
			return;
		}
		// The hashed subpacket area starts at 4, the unhashed one right after it.
		int pos = 4;
		for (int area = 0; area < 2; area++) {
			// end is taken before pos passes the 2-byte area length.
			int end = pos + 2 + (int) PgpUtil.readNumber(body, pos, 2);
			pos += 2;
			while (pos < end) {
				// One length byte below 192, two for 192..254, five with 255. Example: C0 10 gives
				// 0x10 + 192 = 208.
				int o = body[pos++] & 0xFF, len = o;
				if (o == 255) {
					len = (int) PgpUtil.readNumber(body, pos, 4);
					pos += 4;
				} else if (o >= 192) {
					len = ((o - 192) << 8) + (body[pos++] & 0xFF) + 192;
				}
				// The high bit of the type is the critical flag; len counts the type byte, so pos
				// += len skips type and data. Without subpacket 16 nothing is appended.
				if ((body[pos] & 0x7F) == 16) {
					out.append(ByteRanges.slice(body, pos + 1, 8));
					return;
				}
				pos += len;
			}
		}
	}

	/**
	 * Decodes a body length from hdr: hdr[0] is the length byte (new format) or the header tag
	 * (old format), and the further length bytes follow. With countOnly it returns how many
	 * further bytes there are; otherwise the length, -1 for an old-format indeterminate length.
	 */
	public static long decodeLength(byte[] hdr, boolean newFormat, boolean countOnly) {
		int o = hdr[0] & 0xFF;
		int count;
		if (newFormat)
			count = o < 192 || isPartialLength(hdr[0]) ? 0 : o < 224 ? 1 : 4;
		else
			count = (o & 3) == 3 ? 0 : 1 << (o & 3);
		if (countOnly)
			return count;
		if (newFormat && o < 192)
			return o;
		if (newFormat && o < 224)
			return ((o - 192) << 8) + (hdr[1] & 0xFF) + 192;
		if (newFormat && o < 255)
			return 1L << (o & 0x1F);
		return count == 0 ? -1 : PgpUtil.readNumber(hdr, 1, count);
	}

	/** A new-format length byte of a partial body chunk. */
	public static boolean isPartialLength(byte b) {
		int o = b & 0xFF;
		return o >= 224 && o < 255;
	}

	/** Writes a new-format body length; a partial length must be a power of two. */
	public static void writeLength(ByteBuffer out, int len, boolean partial) {
		if (partial) {
			// 224 plus log2 of the length: 512 gives E9.
			out.append((byte) (224 + Integer.numberOfTrailingZeros(len)));
		} else if (len < 192) {
			out.append((byte) len);
		} else if (len < 8384) {
			// Example: 1000 - 192 = 808 = 0x328 is written as C3 28.
			out.append((byte) (((len - 192) >> 8) + 192));
			out.append((byte) (len - 192));
		} else {
			out.append((byte) 255);
			PgpUtil.writeNumber(out, len, 4);
		}
	}
}
