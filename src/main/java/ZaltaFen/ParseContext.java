package ZaltaFen;

public class ParseContext
{
	private String name;
	private DataSource properties;

	public ParseContext()
	{
	}

	/**
	 * A column: its name and its properties (DataTypeName, IsReadOnly and the other: ones).
	 */
	public ParseContext(String name, DataSource properties)
	{
		this.name = name;
		this.properties = properties;
	}

	public String getName()
	{
		return name;
	}

	public String getProperty(String key)
	{
		// With the no-argument constructor properties is null, so this throws
		// NullPointerException.
		return properties.getValue(key);
	}

	/**
	 * Same as getProperty.
	 */
	public String getAttribute(String key)
	{
		return getProperty(key);
	}

	/**
	 * The java.sql.Types code of the column's DataTypeName.
	 */
	public int getDataType()
	{
		return DataTypes.parseTypeName(getProperty("DataTypeName"));
	}

	/**
	 * True for a column that holds an attribute of the object type.
	 */
	public boolean isAttribute()
	{
		// Any non-empty objectTypeAttributeId marks an attribute.
		return !StringUtil.isEmpty(getProperty("other:objectTypeAttributeId"));
	}

	public boolean isReadOnly()
	{
		return StringUtil.toBoolean(getProperty("IsReadOnly"), false);
	}

	/**
	 * A column known only by its name, as a filter on it; its property Value holds the value.
	 */
	public ParseContext(String name, String value)
	{
		// Only Value is set, so getDataType sees no DataTypeName.
		this(name, new DataSource());
		properties.put("Value", value);
	}
}
