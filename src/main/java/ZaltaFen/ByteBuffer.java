package ZaltaFen;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte array that also builds text; text is held as UTF-8.
 */
public class ByteBuffer {
	private byte[] data = new byte[64];
	private int size;

	public void clear() {
		size = 0;
	}

	private void ensure(int extra) {
		if (size + extra > data.length)
			data = Arrays.copyOf(data, Math.max(data.length * 2, size + extra));
	}

	public void append(byte b) {
		ensure(1);
		data[size++] = b;
	}

	public void appendByte(char c) {
		// Only the low 8 bits of the char are kept, so the text stays UTF-8 only for ASCII.
		append((byte) c);
	}

	/** Appends the first n bytes of b. */
	public void append(byte[] b, int n) {
		ensure(n);
		System.arraycopy(b, 0, data, size, n);
		size += n;
	}

	public void appendBytes(byte[] b, int n) {
		append(b, n);
	}

	public void append(byte[] b) {
		append(b, b.length);
	}

	public void appendAll(byte[] b) {
		append(b);
	}

	/** Appends the text as UTF-8; null appends nothing. */
	public void append(String s) {
		if (s != null)
			append(s.getBytes(StandardCharsets.UTF_8));
	}

	public void appendNumber(int n) {
		append(Integer.toString(n));
	}

	/** Replaces the content with the first n bytes of b. */
	public void setData(byte[] b, int n) {
		size = 0;
		append(b, n);
	}

	/** The backing array; only its first size() bytes are valid. */
	public byte[] getData() {
		return data;
	}

	/** A copy of the content. */
	public byte[] getBytes() {
		return Arrays.copyOf(data, size);
	}

	public int size() {
		return size;
	}

	public int length() {
		return size;
	}

	/** True when the content is exactly the first n bytes of b. */
	public boolean equalsBytes(byte[] b, int n) {
		// Compares only the first n bytes; an n above b.length throws.
		return n == size && Arrays.equals(data, 0, n, b, 0, n);
	}

	public int lastIndexOf(char c) {
		for (int i = size - 1; i >= 0; i--) {
			// Matches single bytes, so only an ASCII c can match a character.
			if (data[i] == (byte) c)
				return i;
		}
		return -1;
	}

	/** Drops the first n bytes. */
	public void skip(int n) {
		// An n past the end empties the buffer instead of throwing.
		n = Math.min(n, size);
		System.arraycopy(data, n, data, 0, size - n);
		size -= n;
	}

	/** Replaces every occurrence of a text. */
	public void replace(String oldText, String newText) {
		// Decoding and re-encoding turn invalid UTF-8 bytes into replacement characters.
		String text = getText();
		clear();
		append(text.replace(oldText, newText));
	}

	public String getText() {
		return new String(data, 0, size, StandardCharsets.UTF_8);
	}

	public String asString() {
		return getText();
	}
}
