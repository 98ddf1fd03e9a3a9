package ZaltaFen;

/**
 * A typed value written as one element whose tag is the type.
 */
public abstract class DataElement {
	/**
	 * Also the tag the element is written under.
	 */
	protected int type;
	protected byte[] data;

	public abstract void writeTo(ElementWriter writer) throws AuthException;
}
