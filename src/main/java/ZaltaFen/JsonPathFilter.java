package ZaltaFen;

import java.util.Hashtable;

/**
 * A mapper that keeps its own record and hands it to the handler with each parsed record.
 */
public class JsonPathFilter extends JsonQueryBuilder
{
	public JsonPathFilter(JsonSettings settings)
	{
		// Each filter has its own JsonRecord.
		super(new JsonRecord());
	}

	/**
	 * The mappings run from JSON path to column name.
	 */
	public void setFieldMappings(Hashtable<String, String> mappings)
	{
		setPathMap(mappings);
	}
}
