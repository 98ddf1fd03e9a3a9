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
}
