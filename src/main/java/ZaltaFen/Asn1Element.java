package ZaltaFen;

/**
 * An ASN.1 element in DER: tag, length, content.
 */
public abstract class Asn1Element {
	protected int tag;
	boolean decoded;
	private int end;

	public abstract void encode(DerWriter writer) throws AuthException;

	/** Decodes the content that starts at index; returns the index after what was read. */
	protected abstract int decodeContent(byte[] data, int index);

	/**
	 * Decodes the element at index if it has this tag and its content decodes whole; returns the
	 * index after it, or index itself (decoded stays false).
	 */
	public int decode(byte[] data, int index) {
		decoded = false;
		// A tag byte and a length byte must both be present, and the tag must equal this
		// element's.
		if (index + 1 >= data.length || (data[index] & 0xFF) != tag)
			return index;
		int pos = index + 1, len = data[pos++] & 0xFF;
		// Long form: the low 7 bits count the length bytes that follow, so 82 01 00 is a length of
		// 256.
		if (len >= 0x80) {
			int n = len & 0x7F;
			len = (int) PgpUtil.readNumber(data, pos, n);
			pos += n;
		}
		end = pos + len;
		// A length running past the data leaves the element undecoded.
		if (end > data.length)
			return index;
		// Content that stops short of or runs past its length does not count as decoded.
		decoded = decodeContent(data, pos) == end;
		return decoded ? end : index;
	}

	/** Skips the rest of the content; returns the index after the element. */
	protected int decodeRemaining(byte[] data, int index) {
		// end is set by decode(), so this is only valid while decoding content.
		return end;
	}
}
