package ZaltaFen;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Reads bytes from a stream; a read error is thrown unchecked.
 */
public class ByteReader {
	private final InputStream in;

	public ByteReader(InputStream in) {
		this.in = in;
	}

	/** The next byte as 0..255, or -1 at the end. */
	public int read() {
		try {
			return in.read();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Reads len bytes into buf from index 0, fewer only at the end of the stream; the count. */
	public int read(byte[] buf, int len) {
		try {
			// readNBytes blocks until it has len bytes or the stream ends, so a short count means
			// the end.
			return in.readNBytes(buf, 0, len);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
