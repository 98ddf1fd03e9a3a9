package ZaltaFen;

import java.util.ArrayList;

/**
 * A mapper that hands each record under the selected paths to its handler; it writes no schema
 * rows and adds nothing from the parent nodes.
 */
public class JsonRecordProvider extends JsonQueryBuilder
{
	public JsonRecordProvider(AttributeCache record)
	{
		// The caller owns the record.
		super(record);
	}

	public void setSelectPaths(ArrayList<String> paths)
	{
		// Select paths are row paths.
		setPaths(paths);
	}

	public void setGenerateSchema(boolean generateSchema)
	{
	}

	public void setIncludeParent(boolean includeParent)
	{
	}

	/**
	 * The provider maps as the standard builder does.
	 */
	public void setQueryBuilder(JsonQueryBuilder builder)
	{
	}
}
