package ZaltaFen;

/**
 * The DER writer of the sequence encoders.
 */
public class SequenceBuffer extends DerWriter {
	/**
	 * Gives the sequence encoders one name for adding bytes; it forwards them to write.
	 */
	public void append(byte[] b) {
		write(b);
	}
}
