package ZaltaFen;

public class ParseContext
{
	private String name;
	private final java.util.Hashtable<String, String> properties = new java.util.Hashtable<String, String>();

	public ParseContext()
	{
	}

	/** A column of the given name with its properties (keys in any case). */
	public ParseContext(String name, java.util.Map<String, String> properties)
	{
		this.name = name;
		for (java.util.Map.Entry<String, String> e : properties.entrySet())
			this.properties.put(e.getKey().toLowerCase(), e.getValue());
	}

	public String getName()
	{
		return name;
	}

	public String getProperty(String key)
	{
		return properties.get(key.toLowerCase());
	}
}
