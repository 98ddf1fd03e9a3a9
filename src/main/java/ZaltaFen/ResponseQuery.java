package ZaltaFen;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the JSON text of a reply. The helpers select nodes by path ("/json" is the root) and
 * flatten a node into named values.
 */
public abstract class ResponseQuery
{
	public abstract void read(String json) throws EvaluationException;

	static JsonElement parse(String text, boolean strict) throws CatalogException
	{
		try
		{
			// A null text is parsed as empty input.
			JsonElement root = JsonParser.parseString(text == null ? "" : text);
			// In strict mode only an object or array passes; a bare value or JSON null falls
			// through to the error below.
			if (!strict || root.isJsonObject() || root.isJsonArray())
				return root;
		}
		catch (RuntimeException e)
		{
			// In lenient mode malformed text gives JsonNull and nothing is thrown.
			if (!strict)
				return JsonNull.INSTANCE;
		}
		// Reached only in strict mode, for malformed text or a top level that is not an object or
		// array; the whole text goes into the message.
		throw ErrorFactory.create(0, "The reply is not JSON: {0}", new Object[] { text });
	}

	/**
	 * The node at the path (a number picks an array element), or null.
	 */
	static JsonElement find(JsonElement node, String path)
	{
		for (String part : parts(path))
		{
			// Only a part of digits indexes an array, and an index past the end gives null. A
			// digit run beyond int range makes parseInt throw NumberFormatException.
			if (node != null && node.isJsonArray() && part.matches("\\d+"))
				node = Integer.parseInt(part) < node.getAsJsonArray().size() ? node.getAsJsonArray().get(Integer.parseInt(part)) : null;
			else if (node != null && node.isJsonObject())
				node = node.getAsJsonObject().get(part);
			else
				return null;
		}
		// An empty path, or "/json" alone, gives the starting node itself.
		return node;
	}

	/**
	 * The nodes at the path; an array on the way or at the end stands for each of its elements.
	 */
	static List<JsonElement> select(JsonElement root, String path)
	{
		List<JsonElement> nodes = new ArrayList<JsonElement>();
		// Nodes lacking the next part drop out, so a missing path gives an empty list, never null.
		nodes.add(root);
		for (String part : parts(path))
		{
			List<JsonElement> next = new ArrayList<JsonElement>();
			// Arrays are spread before each step, so "a/b" over {"a":[{"b":1},{"b":2}]} gives 1
			// and 2.
			for (JsonElement node : expand(nodes))
				if (node.isJsonObject() && node.getAsJsonObject().has(part))
					next.add(node.getAsJsonObject().get(part));
			nodes = next;
		}
		// An array at the end is spread into its elements; an array inside that array is kept as
		// one node.
		return expand(nodes);
	}

	private static List<JsonElement> expand(List<JsonElement> nodes)
	{
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonElement node : nodes)
			if (node.isJsonArray())
				node.getAsJsonArray().forEach(list::add);
			else
				list.add(node);
		return list;
	}

	private static List<String> parts(String path)
	{
		List<String> list = new ArrayList<String>();
		// Empty parts from leading, trailing or doubled slashes are dropped: "/json/values/" gives
		// [values].
		for (String part : path.split("/"))
			if (!part.isEmpty())
				list.add(part);
		// Only a leading "json" is dropped; the same word later in the path is a real key.
		if (!list.isEmpty() && list.get(0).equals("json"))
			list.remove(0);
		return list;
	}

	/**
	 * The text of a value (null for JSON null), or the JSON of an object or array.
	 */
	static String text(JsonElement e)
	{
		// A number or boolean comes back as its text.
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/**
	 * Puts each value under the node into the row, named by its path from the node with the
	 * separator between the parts (array elements by index). Below depth levels (0: no limit) a
	 * node is kept whole as JSON.
	 */
	static void flatten(JsonElement e, String name, char separator, int depth, int level, ResultRow row, boolean includeEmpty)
	{
		// Called at level 0, with depth 1, {"a":{"b":1}} puts a={"b":1}. A null e fails here.
		if (!e.isJsonPrimitive() && !e.isJsonNull() && (depth == 0 || level < depth))
		{
			// The root has no name, so with '.' the value of {"a":{"b":1}} is named "a.b".
			String prefix = name.isEmpty() ? "" : name + separator;
			if (e.isJsonObject())
				for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
					flatten(m.getValue(), prefix + m.getKey(), separator, depth, level + 1, row, includeEmpty);
			else
				for (int i = 0; i < e.getAsJsonArray().size(); i++)
					flatten(e.getAsJsonArray().get(i), prefix + i, separator, depth, level + 1, row, includeEmpty);
		}
		else if (includeEmpty || !StringUtil.isEmpty(text(e)))
			row.put(name, text(e));
	}
}
