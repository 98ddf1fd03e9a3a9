package ZaltaFen;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * A template record: attributes ([prefix:]name) that may each occur several times.
 */
public class DataRecord
{
	/**
	 * Names keep first insertion order. A vector is made only by put, which adds to it, so none is
	 * empty.
	 */
	private final LinkedHashMap<String, Vector<String>> attributes = new LinkedHashMap<String, Vector<String>>();

	/**
	 * Adds an occurrence of the attribute.
	 */
	public void put(String name, String value)
	{
		attributes.computeIfAbsent(name, k -> new Vector<String>()).add(value);
	}

	public Set<String> getNames()
	{
		return attributes.keySet();
	}

	/**
	 * Every occurrence of the attribute, or only the first unless all is set; null when absent.
	 */
	public Vector<String> getValues(String name, boolean all)
	{
		Vector<String> values = attributes.get(name);
		if (values == null || all || values.size() < 2)
			return values;
		// A copy holding the first occurrence; with a single value the stored vector itself is
		// returned.
		return new Vector<String>(values.subList(0, 1));
	}

	public String getValue(String name)
	{
		Vector<String> values = attributes.get(name);
		// Relies on every stored vector holding at least one value.
		return values == null ? null : values.get(0);
	}

	/**
	 * A record of the attributes whose names match the reference, where * stands for any text.
	 */
	public DataRecord select(String reference, boolean all)
	{
		// Case counts here, unlike DataSource.findKeys.
		Pattern pattern = DataSource.glob(reference, 0);
		DataRecord result = new DataRecord();
		for (Map.Entry<String, Vector<String>> e : attributes.entrySet())
			if (pattern.matcher(e.getKey()).matches())
				for (String value : getValues(e.getKey(), all))
					result.put(e.getKey(), value);
		return result;
	}

	/**
	 * The table a feed reference names: the value of that attribute.
	 */
	public String getTableName(String reference)
	{
		return getValue(reference);
	}
}
