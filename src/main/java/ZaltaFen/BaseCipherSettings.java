package ZaltaFen;

import java.util.Arrays;

/**
 * Base of the PGP signature subpackets: type, critical flag and body. A subclass parses the body
 * once, on first use (readBody), and writes its fields back (writeBody); by default the raw body is
 * kept and written unchanged.
 */
public class BaseCipherSettings {
	private int type;
	private boolean critical;
	protected int packetFormat;
	private byte[] body = SharedConstants.EMPTY_BYTES;
	private int pos;
	/**
	 * True at the start, so a subpacket built without setBody() never calls readBody().
	 */
	private boolean loaded = true;
	protected ByteBuffer report = new ByteBuffer();

	protected void configure(int type, int packetFormat, boolean critical) {
		this.type = type;
		this.packetFormat = packetFormat;
		this.critical = critical;
	}

	/** Sets the raw body (the bytes after the type byte), parsed on first use. */
	public void setBody(byte[] b, int n) {
		// Only the first n bytes are kept, copied, so later changes to b do not reach the body.
		body = Arrays.copyOf(b, n);
		pos = 0;
		loaded = false;
	}

	protected void ensureLoaded() throws AuthException {
		if (!loaded) {
			// Set before readBody(), so a body that fails to parse is not read again.
			loaded = true;
			readBody();
		}
	}

	/** Writes the whole subpacket: its length, the type with the critical bit, the body. */
	public void write(ByteBuffer out) throws AuthException {
		ensureLoaded();
		ByteBuffer b = new ByteBuffer();
		writeBody(b);
		// The length counts the type byte as well as the body.
		PgpPacket.writeLength(out, b.size() + 1, false);
		// The critical flag is bit 7 of the type byte.
		out.append((byte) (critical ? type | 0x80 : type));
		out.append(b.getData(), b.size());
	}

	protected void writeBody(ByteBuffer out) throws AuthException {
		out.append(body);
	}

	protected void readBody() throws AuthException {
	}

	/** Reads an nBytes big-endian number from the body. */
	protected int readInt(int nBytes) throws AuthException {
		need(nBytes);
		int v = (int) PgpUtil.readNumber(body, pos, nBytes);
		pos += nBytes;
		return v;
	}

	/** Appends len body bytes to out; -1 reads the rest of the body. */
	protected void readInto(ByteBuffer out, int len) throws AuthException {
		if (len < 0)
			len = body.length - pos;
		need(len);
		out.append(ByteRanges.slice(body, pos, len));
		pos += len;
	}

	private void need(int n) {
		// Reading past the body fails with error 105.
		if (pos + n > body.length)
			throw new AuthException(105, PgpUtil.getErrorMessage(105));
	}

	/** Fills report with the subpacket type and returns its text. */
	@Override
	public String toString() {
		// report is reused, so each call clears the text of the last one.
		report.clear();
		report.append("Subpacket type: ");
		report.appendNumber(type);
		if (critical)
			report.append(" (critical)");
		return report.getText();
	}
}
