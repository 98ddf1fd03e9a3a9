package ZaltaFen;

import java.util.Vector;

/**
 * A template tag as written: its name and attributes, for building the instruction and its errors.
 */
public class ExceptionContext
{
	public final String tagName;
	/**
	 * Starts empty and keeps the attributes in the order they are added.
	 */
	public final Vector<Attribute> attributes = new Vector<Attribute>();

	public ExceptionContext(String tagName)
	{
		this.tagName = tagName;
	}
}
