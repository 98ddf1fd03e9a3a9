package ZaltaFen;

/**
 * The DER writer of the data elements.
 */
public class ElementWriter extends DerWriter {
	/** Appends one element whose tag is the type. */
	public void write(byte[] data, int type) {
		// The type becomes a single tag byte, so only its low eight bits count.
		writeElement(type, data);
	}
}
