package ZaltaFen;

/**
 * A table as the table listing gives it: its name, its schema and its properties.
 */
public class AttributeSet
{
	private final String schemaName;
	private final DataSource properties;

	public AttributeSet(String schemaName, DataSource properties)
	{
		this.schemaName = schemaName;
		this.properties = properties;
	}

	public String getName()
	{
		// The name is the "TableName" property; getTypeName() and getTable() return the same.
		return properties.getValue("TableName");
	}

	public String getTypeName()
	{
		return getName();
	}

	public String getTable()
	{
		return getName();
	}

	public String getSchemaName()
	{
		return schemaName;
	}

	public String getSchema()
	{
		return schemaName;
	}

	public String getProperty(String name)
	{
		return properties.getValue(name);
	}

	public String getAttribute(String name)
	{
		return getProperty(name);
	}

	public String get(String name)
	{
		return getProperty(name);
	}

	public String getValue(String name)
	{
		return getProperty(name);
	}

	/**
	 * The category of the table: its schema. The tables of the InformationSchema describe the
	 * Assets objects.
	 */
	public String getCategory()
	{
		return schemaName;
	}
}
