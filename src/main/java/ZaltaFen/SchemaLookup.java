package ZaltaFen;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Lookups of the connection: properties, and the values kept in its cache.
 */
public class SchemaLookup
{
	/**
	 * The pairs of a "name=value;name=value" text.
	 */
	public static NameValue[] parseProperties(String text)
	{
		ArrayList<NameValue> list = new ArrayList<NameValue>();
		for (String pair : StringUtil.defaultIfEmpty(text, "").split(";"))
			if (pair.contains("="))
				list.add(new NameValue(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim()));
		return list.toArray(new NameValue[0]);
	}

	public static void put(Hashtable<String, Object> cache, String name, Object value)
	{
		cache.put(name, value);
	}

	public static Object get(Hashtable<String, Object> cache, String name)
	{
		return cache.get(name);
	}

	public static void copyProperties(DataSource target, DatabaseHandle source)
	{
		for (String name : ((ConnectionProperties) source).getPropertyNames())
			target.put(name, source.get(name));
	}
}
