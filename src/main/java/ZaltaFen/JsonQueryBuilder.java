package ZaltaFen;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Maps a JSON reply to records: each node at a row path (the elements when it is an array) is
 * flattened into the parsed record, the mapped paths are added to it under their column names,
 * and the record goes to the handler, or is written as a row when there is none.
 */
public class JsonQueryBuilder extends ResponseQuery
{
	/** The standard mapping, the one every reader uses. */
	public static final JsonQueryBuilder STANDARD = new JsonQueryBuilder(new JsonRecord());

	private final AttributeCache record;
	private List<String> paths = new ArrayList<String>();
	private Map<String, String> pathMap = new Hashtable<String, String>();
	private CatalogProvider handler;
	/**
	 * By default nested names are joined with '_' and the depth is 0.
	 */
	private char separator = '_';
	private int depth;
	private boolean strict;
	private boolean includeEmpty = true;

	public JsonQueryBuilder(AttributeCache record)
	{
		this.record = record;
	}

	@Override
	public void read(String json) throws EvaluationException
	{
		JsonElement root = parse(json, strict);
		// Paths run in list order, and each node found gives one record.
		for (String path : paths)
		{
			// The trailing '/' keeps "/json/ab/x" from counting as under "/json/a".
			String rowPath = path.endsWith("/") ? path : path + "/";
			for (JsonElement node : select(root, path))
			{
				ResultRow row = new ResultRow();
				flatten(node, "", separator, depth, 0, row, includeEmpty);
				for (Map.Entry<String, String> m : pathMap.entrySet())
				{
					String p = m.getKey();
					// With row path "/json/items", "/json/items/id" is read from each node as
					// "id", while "/json/total" is read from the root.
					String value = text(p.startsWith(rowPath) ? find(node, p.substring(rowPath.length())) : find(root, p));
					// Mapped values are added after the flattened ones. Only non-null values are
					// added.
					if (value != null)
						row.put(m.getValue(), value);
				}
				// The same record is used for every row, so a handler that keeps data must copy
				// it.
				record.setData(row);
				if (handler != null)
					handler.onRecord((JsonRecord) record);
				else
					record.emit();
			}
		}
	}

	public void setPaths(List<String> paths)
	{
		// The list is kept, not copied, so later changes to it apply to the next read.
		this.paths = paths;
	}

	public void setRowPaths(List<String> paths)
	{
		setPaths(paths);
	}

	public void setSeparator(char separator)
	{
		this.separator = separator;
	}

	public void setHandler(CatalogProvider handler)
	{
		this.handler = handler;
	}

	public void setProvider(CatalogProvider handler)
	{
		setHandler(handler);
	}

	public void setCatalogProvider(CatalogProvider handler)
	{
		setHandler(handler);
	}

	/**
	 * Maps a path (under a row path, or from the root) to a column name.
	 */
	public void setPathMap(Map<String, String> pathMap)
	{
		this.pathMap = pathMap;
	}

	/**
	 * The columns of the rows written, by lower-case name.
	 */
	public void setColumnIndexes(HashMap<String, ?> columnIndexes)
	{
		// Only the names are used. The index values are dropped.
		record.setColumns(new HashSet<String>(columnIndexes.keySet()));
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
	}

	public void setStrict(boolean strict)
	{
		this.strict = strict;
	}

	public void setIncludeEmpty(boolean includeEmpty)
	{
		this.includeEmpty = includeEmpty;
	}

	/**
	 * Rows are always handed on one by one as they are read.
	 */
	public void setStreamRows(boolean streamRows)
	{
	}

	public void setMode(JsonParseMode mode)
	{
	}
}
