/*
 * Builds and parses a packet body made of a one-byte version followed by fingerprint bytes. The
 * getters and toString call ensureLoaded first, so the body is read before its values are used.
 */
package ZaltaFen;

class RecipientFingerprintPacket extends BaseCipherSettings {
	private int version;
	private ByteBuffer fingerprintData = new ByteBuffer();

	public RecipientFingerprintPacket(boolean critical) {
		configure(35, 4, critical);
		this.version = 4;
		this.packetFormat = 3;
	}

	public byte[] getBytes() {
		ensureLoaded();
		return fingerprintData.getBytes();
	}

	public int getLength() {
		ensureLoaded();
		return fingerprintData.length();
	}

	@Override
	protected void writeBody(ByteBuffer os) throws AuthException {
		// Only the low 8 bits of the version are written, so version 4 becomes the single byte 4.
		os.appendByte((char) (this.version & 0xFF));
		os.appendBytes(fingerprintData.getBytes(), fingerprintData.length());
	}

	@Override
	protected void readBody() throws AuthException {
		this.version = readInt(1);
		// The buffer is cleared first, so reading the body again replaces the fingerprint instead
		// of adding to it.
		fingerprintData.clear();
		readInto(fingerprintData, -1);
	}

	@Override
	public String toString() {
		// The body is loaded first, so that the version described is the one read.
		ensureLoaded();
		super.toString();

		report.append("\r\n\t\t\tVersion: ");
		report.appendNumber(this.version);
		report.append("\r\n\t\t\tIntended Recipient Fingerprint: ");
		HexUtil.appendHex(getBytes(), getLength(), report);
		return report.getText();
	}
}
