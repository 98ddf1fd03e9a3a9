package ZaltaFen;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Holds text as bytes in a chosen encoding; lengths and ranges count bytes.
 */
public class EncodedBuffer {
	private String encoding = "UTF-8";
	private byte[] data = new byte[0];
	private int length;

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setText(String text) {
		// Encodes with the encoding current now. A later setEncoding changes only how getText
		// decodes, not the stored bytes.
		data = text.getBytes(Charset.forName(encoding));
		length = data.length;
	}

	public String getText() {
		return new String(data, 0, length, Charset.forName(encoding));
	}

	public int length() {
		return length;
	}

	public byte[] copyRange(int from, int to) {
		return Arrays.copyOfRange(data, from, to);
	}

	public void append(byte[] b, int off, int len) {
		if (length + len > data.length) {
			// Grows to double the size, or to the exact need if that is more. An empty buffer plus
			// 5 bytes gives 5; then 1 more gives 10.
			data = Arrays.copyOf(data, Math.max(2 * data.length, length + len));
		}
		System.arraycopy(b, off, data, length, len);
		length += len;
	}

	/** The live backing array; only the first length() bytes are data. */
	public byte[] getBuffer() {
		return data;
	}

	public byte[] toByteArray() {
		return Arrays.copyOf(data, length);
	}
}
