package ZaltaFen;

/**
 * A name="value" attribute of a template tag.
 */
public class Attribute
{
	private final String name;
	private final String value;

	public Attribute(String name, String value)
	{
		// Both values are final; an Attribute never changes.
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
