/*
 * Writer preset with header value 0x41 and tag 0xc0; each of the three methods encodes its
 * argument and writes it as a field marked 0 for strings, 1 for bytes or 2 for encoded text.
 */
package ZaltaFen;

class TypedWriter extends PacketReaderBase {
	public TypedWriter() {
		super();
		setHeader(createHeader(0x41L));
		setTag(0xc0);
	}

	public void writeString(String string) {
		writeField(encodeString(string), 0);
	}

	public void writeBytes(byte[] bytes) {
		writeField(encodeBytes(bytes), 1);
	}

	public void writeEncoded(String text) {
		writeField(encodeText(text), 2);
	}
}
