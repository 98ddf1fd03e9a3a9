package ZaltaFen;

/**
 * A field of any type: keeps the element it decoded and writes it back unchanged.
 */
public class Asn1Field extends Asn1Element {
	private byte[] element = SharedConstants.EMPTY_BYTES;

	@Override
	public int decode(byte[] data, int index) {
		// The tag is taken from the data first, so the field accepts any tag.
		if (index < data.length)
			tag = data[index] & 0xFF;
		int next = super.decode(data, index);
		// On failure the element keeps its earlier bytes.
		if (decoded)
			element = ByteRanges.slice(data, index, next - index);
		return next;
	}

	@Override
	protected int decodeContent(byte[] data, int index) {
		return decodeRemaining(data, index);
	}

	@Override
	public void encode(DerWriter writer) {
		writer.write(element);
	}
}
