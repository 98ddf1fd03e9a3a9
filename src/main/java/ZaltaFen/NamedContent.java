/*
 * Keeps a name, a type and a text, holding the text in an EncodedBuffer set to UTF8, so the byte
 * access and the size work on the encoded buffer and not on string characters.
 */
package ZaltaFen;

/**
 * Holds a name, a type and a text that is stored as UTF-8 bytes.
 */
public class NamedContent extends ValueObjectBase {
	private String name;
	private EncodedBuffer buffer;
	private String type;

	public NamedContent() {
		buffer = new EncodedBuffer();
		this.name = "";
		this.buffer.setEncoding("UTF8");
		this.buffer.setText("");

		this.type = "";
	}

	public NamedContent(String name, String text, String type) {
		buffer = new EncodedBuffer();
		this.name = name;
		this.buffer.setEncoding("UTF8");
		this.buffer.setText(text);
		this.type = type;
	}

	public String getName() {
		return this.name;
	}

	public String getText() {
		return this.buffer.getText();
	}

	/**
	 * copyRange takes a start and an end, so the length is turned into an end position; start 2
	 * with length 3 copies the range from 2 to 5.
	 */
	public byte[] getBytes(int start, int length) {
		return buffer.copyRange(start, start + length);
	}

	public int size() {
		return buffer.length();
	}

	public String getType() {
		return this.type;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
