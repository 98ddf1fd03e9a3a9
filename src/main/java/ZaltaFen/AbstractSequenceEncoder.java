package ZaltaFen;

import java.util.List;
import java.util.Vector;

/**
 * A DER SEQUENCE OF elements of one type.
 */
public abstract class AbstractSequenceEncoder extends AbstractElement {
	/**
	 * Sequence elements are kept in a synchronized Vector.
	 */
	protected int tag;
	protected List<Object> elements = new Vector<>();

	public abstract void encode(SequenceBuffer sequence) throws AuthException;

	/** A new element of the sequence's element type. */
	protected abstract AbstractElement createElement();
}
