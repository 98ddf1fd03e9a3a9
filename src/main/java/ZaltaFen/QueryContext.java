package ZaltaFen;

import java.util.Hashtable;

/**
 * What the planning of one query gathers: its properties and the filters left to apply.
 */
public class QueryContext
{
	private final Hashtable<String, String> properties = new Hashtable<String, String>();
	/**
	 * Package-private, so classes of this package add to the list directly.
	 */
	final NodeList<Filter> filters = new NodeList<Filter>();

	public Hashtable<String, String> getProperties()
	{
		return properties;
	}
}
