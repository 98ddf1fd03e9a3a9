package ZaltaFen;

import java.util.Vector;

/**
 * The headers and data of the last transfer.
 */
public class TransferRecord {
	private byte[] data = SharedConstants.EMPTY_BYTES;
	private Vector headers = new Vector();

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public Vector getHeaders() {
		return headers;
	}

	public void setHeaders(Vector headers) {
		this.headers = headers;
	}
}
