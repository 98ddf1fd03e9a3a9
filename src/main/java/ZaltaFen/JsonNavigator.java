package ZaltaFen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Map;

/**
 * A parsed JSON document in which a path such as "/json/errors" (the root is "/json") selects a
 * node, whose value and children can then be read.
 */
public class JsonNavigator
{
	private String input;
	private JsonElement root;
	private JsonElement current;
	/**
	 * Package-visible so that JsonPathReader can set it. It takes effect at the next parse().
	 */
	boolean strict;

	/**
	 * The options tune a parser that reports events; this one builds the whole tree, so none
	 * applies.
	 */
	public void setOption(String option)
	{
	}

	public void setInput(String input)
	{
		this.input = input;
	}

	/**
	 * Text that is not JSON gives an empty document, or an error when strict.
	 */
	public void parse() throws CatalogException
	{
		root = ResponseQuery.parse(input, strict);
		// Parsing clears the selection, so a path must be selected again.
		current = null;
	}

	public boolean hasPath(String path)
	{
		// This does not change the selection.
		return ResponseQuery.find(root, path) != null;
	}

	public void selectPath(String path)
	{
		// A path that finds nothing leaves no selection: getValue() gives "" and getChildCount()
		// gives 0.
		current = ResponseQuery.find(root, path);
	}

	public boolean isArray()
	{
		return current != null && current.isJsonArray();
	}

	public int getChildCount()
	{
		return children().size();
	}

	/**
	 * The member name of the child, or its index in an array.
	 */
	public String getChildName(int i)
	{
		// Object members keep their order in the document. With nothing selected this throws
		// NullPointerException.
		return current.isJsonObject() ? new ArrayList<String>(current.getAsJsonObject().keySet()).get(i) : String.valueOf(i);
	}

	public String getChildValue(int i)
	{
		return ResponseQuery.text(children().get(i));
	}

	/**
	 * The text of a value, the JSON of an object or array, or "" when nothing is selected.
	 */
	public String getValue()
	{
		return current == null ? "" : ResponseQuery.text(current);
	}

	public String getRawValue()
	{
		// Unlike getValue(), a string keeps its JSON quotes here: "a" gives "\"a\"".
		return current == null ? "" : current.toString();
	}

	private ArrayList<JsonElement> children()
	{
		// A primitive or nothing selected gives an empty list.
		ArrayList<JsonElement> list = new ArrayList<JsonElement>();
		if (current != null && current.isJsonArray())
			current.getAsJsonArray().forEach(list::add);
		else if (current != null && current.isJsonObject())
			for (Map.Entry<String, JsonElement> e : ((JsonObject) current).entrySet())
				list.add(e.getValue());
		return list;
	}
}
