package ZaltaFen;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Maps a JSON reply to one fresh record per node at a row path: the column paths name flattened
 * values (joined with the separator), the aggregate paths whole nodes under the row ("/json/x/"),
 * which are kept as JSON. Each record goes to the row handler with the columns as its values.
 */
public class JsonRowReader extends ResponseQuery
{
	private List<String> rowPaths = new ArrayList<String>();
	private Map<String, String> columnPaths = new Hashtable<String, String>();
	private Map<String, String> aggregatePaths = new Hashtable<String, String>();
	private CatalogProvider handler;
	/**
	 * With '/' a nested value is named like a path, such as "a/b".
	 */
	private char separator = '/';
	private boolean strict;

	public JsonRowReader(JsonSettings settings)
	{
	}

	@Override
	public void read(String json) throws EvaluationException
	{
		JsonElement root = parse(json, strict);
		for (String path : rowPaths)
			for (JsonElement node : select(root, path))
			{
				// A null node gives no record.
				if (node.isJsonNull())
					continue;
				// A fresh record for each node, so a handler may keep it.
				JsonRecord record = new JsonRecord();
				ResultRow row = new ResultRow();
				// Nesting is flattened with no depth limit and empty values kept.
				flatten(node, "", separator, 0, 0, row, true);
				record.setData(row);
				for (Map.Entry<String, String> m : columnPaths.entrySet())
					record.setValue(m.getValue(), row.get(m.getKey()));
				for (Map.Entry<String, String> m : aggregatePaths.entrySet())
					record.setValue(m.getValue(), text(find(node, m.getKey())));
				// The handler must be set before read(), or this throws NullPointerException.
				handler.onRecord(record);
			}
	}

	public void setStrict(boolean strict)
	{
		this.strict = strict;
	}

	/**
	 * Each row is read whole, whatever the mode.
	 */
	public void setMode(int mode)
	{
	}

	public void setRowHandler(CatalogProvider handler)
	{
		this.handler = handler;
	}

	public void setColumnPaths(Map<String, String> columnPaths)
	{
		this.columnPaths = columnPaths;
	}

	public void setAggregatePaths(Map<String, String> aggregatePaths)
	{
		this.aggregatePaths = aggregatePaths;
	}

	public void setRowPaths(List<String> rowPaths)
	{
		this.rowPaths = rowPaths;
	}

	public void setPathSeparator(char separator)
	{
		this.separator = separator;
	}
}
