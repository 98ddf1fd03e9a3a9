package ZaltaFen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A record of named values.
 */
public class DataSource implements Row
{
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void put(String name, String value)
	{
		// A later value for a name replaces the earlier one; the name keeps its first position.
		values.put(name, value);
	}

	/**
	 * The value of a name. A name followed by #1 reads its first occurrence, which is the only one
	 * a record holds.
	 */
	public String get(String key)
	{
		// Only when the exact key is absent: "Title#1" reads "Title", but a stored "Title#1" wins.
		if (!values.containsKey(key) && key.endsWith("#1"))
			return values.get(key.substring(0, key.length() - 2));
		return values.get(key);
	}

	/**
	 * The names that match the pattern, ignoring case; * stands for any text.
	 */
	public String[] findKeys(String pattern)
	{
		Pattern p = glob(pattern, Pattern.CASE_INSENSITIVE);
		List<String> keys = new ArrayList<String>();
		for (String key : values.keySet())
			if (p.matcher(key).matches())
				keys.add(key);
		return keys.toArray(new String[0]);
	}

	/**
	 * A pattern for text in which * stands for any text.
	 */
	static Pattern glob(String text, int flags)
	{
		// The quote is closed and reopened around each *, so "a*b" becomes \Qa\E.*\Qb\E and every
		// other character matches literally.
		return Pattern.compile(Pattern.quote(text).replace("*", "\\E.*\\Q"), flags);
	}

	/**
	 * The value of a name, ignoring case when no name matches exactly.
	 */
	public String getValue(String name)
	{
		// An exact match, #1 form included, comes before the case-blind scan; in that scan the
		// first key in insertion order wins.
		String value = get(name);
		if (value == null)
			for (String key : values.keySet())
				if (key.equalsIgnoreCase(name))
					return values.get(key);
		return value;
	}

	public java.util.Set<String> getNames()
	{
		return values.keySet();
	}

	public String[] findPaths(String pattern)
	{
		return findKeys(pattern);
	}

	public DataSource getRow()
	{
		return this;
	}

	public void remove(String name)
	{
		values.remove(name);
	}
}
