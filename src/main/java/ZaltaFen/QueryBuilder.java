package ZaltaFen;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Writes a JSON document value by value. A path names the members from the root, which is
 * "/json" or nothing ("/json/a/b", "json/a", "/qlQuery"); a part "name[i]" is element i of an
 * array, and "/json" alone is the root itself. The WriteMode says how the value is written.
 */
public class QueryBuilder
{
	private JsonElement root = new JsonObject();
	private boolean formatted;

	public QueryBuilder()
	{
	}

	/**
	 * A document of one value; the flag changes nothing in how it is built.
	 */
	public QueryBuilder(String path, String value, int mode, boolean create)
	{
		add(path, value, mode);
	}

	public void add(String path, String value, int mode)
	{
		// Strips a leading "/" and "json" when followed by "/" or the end: "/json/a/b" gives
		// "a/b", "/json" gives "", and "jsonx/a" stays as it is.
		String[] parts = path.replaceFirst("^/?(json(/|$))?", "").split("/");
		JsonElement element = element(value, mode);
		// An empty path replaces the whole root, even with a non-object.
		if (parts[0].isEmpty())
		{
			root = element;
			return;
		}
		// After the root became a non-object, this throws IllegalStateException.
		JsonObject node = root.getAsJsonObject();
		for (int i = 0; i < parts.length; i++)
		{
			// Drops a trailing [digits]; an unchanged length marks a plain member.
			String name = parts[i].replaceFirst("\\[\\d+\\]$", "");
			boolean last = i == parts.length - 1;
			if (name.length() == parts[i].length())
			{
				// The last part replaces an existing member; a non-object member on the way is
				// replaced by a new object, losing its value.
				if (last)
					node.add(name, element);
				else if (!(node.get(name) instanceof JsonObject))
					node.add(name, new JsonObject());
				if (!last)
					node = node.getAsJsonObject(name);
				continue;
			}
			// Example: "b[2]" gives name "b" and index 2.
			int index = Integer.parseInt(parts[i].substring(name.length() + 1, parts[i].length() - 1));
			if (!(node.get(name) instanceof JsonArray))
				node.add(name, new JsonArray());
			JsonArray array = node.getAsJsonArray(name);
			// Pads with JSON nulls: "a[2]" in an empty array gives [null, null, value].
			while (array.size() <= index)
				array.add(JsonNull.INSTANCE);
			if (last)
				array.set(index, element);
			else if (!(array.get(index) instanceof JsonObject))
				array.set(index, new JsonObject());
			if (!last)
				node = array.get(index).getAsJsonObject();
		}
	}

	public void put(String path, String value, int mode)
	{
		add(path, value, mode);
	}

	public void set(String path, String value, int mode)
	{
		add(path, value, mode);
	}

	/**
	 * Indexed path parts always make arrays, so this changes nothing.
	 */
	public void setArray(boolean array)
	{
	}

	public void setFormatted(boolean formatted)
	{
		this.formatted = formatted;
	}

	private static JsonElement element(String value, int mode)
	{
		if (value == null)
			return JsonNull.INSTANCE;
		// Malformed JSON throws JsonSyntaxException.
		if (mode == WriteMode.RAW)
			return JsonParser.parseString(value);
		if (mode == WriteMode.ARRAY)
		{
			JsonArray array = new JsonArray();
			// Every part stays a string.
			for (String part : StringUtil.split(value, ","))
				array.add(part.trim());
			return array;
		}
		if (mode == WriteMode.VALUE)
		{
			try
			{
				// "12" becomes a number, "true" a boolean and "null" a null; objects, arrays and
				// unparsable text stay a string.
				JsonElement e = JsonParser.parseString(value);
				if (e.isJsonPrimitive() || e.isJsonNull())
					return e;
			}
			catch (RuntimeException e)
			{
			}
		}
		return new JsonPrimitive(value);
	}

	@Override
	public String toString()
	{
		// Null members are written, and < > & are not escaped.
		GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls();
		return (formatted ? gson.setPrettyPrinting() : gson).create().toJson(root);
	}
}
