/*
 * A name and its value, both fixed once built.
 */
package ZaltaFen;

/**
 * A name and its value.
 */
public class NameValue
{
	public final String name;
	private final String value;

	public NameValue(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
