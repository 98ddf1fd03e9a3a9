/*
 * A column definition filled through the mutable Builder: the setters store values, and build
 * copies them into final fields. The properties table is passed by reference, so a later
 * setProperty on the same builder still shows in a schema it already built.
 */
package ZaltaFen;

import java.util.Hashtable;

/**
 * The definition of one column, as the column listing writes it.
 */
public class ColumnSchema
{
	final String catalog, schema, table, name, description;
	final boolean key, readOnly, required;
	final Hashtable properties;

	private ColumnSchema(Builder b)
	{
		catalog = b.catalog;
		schema = b.schema;
		table = b.table;
		name = b.name;
		description = b.description;
		key = b.key;
		readOnly = b.readOnly;
		required = b.required;
		properties = b.properties;
	}

	public static class Builder
	{
		private String catalog, schema, table, name, description;
		private boolean key, readOnly, required;
		public Hashtable properties = new Hashtable();

		public void setCatalog(String catalog)
		{
			this.catalog = catalog;
		}

		public void setSchema(String schema)
		{
			this.schema = schema;
		}

		public void setTable(String table)
		{
			this.table = table;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public void setDescription(String description)
		{
			this.description = description;
		}

		public void setKey(boolean key)
		{
			this.key = key;
		}

		public void setReadOnly(boolean readOnly)
		{
			this.readOnly = readOnly;
		}

		public void setRequired(boolean required)
		{
			this.required = required;
		}

		/**
		 * Replaces the table, so later setProperty calls write into the given one; after null they
		 * throw.
		 */
		public void setProperties(Hashtable properties)
		{
			this.properties = properties;
		}

		/**
		 * Hashtable throws NullPointerException for a null name or value.
		 */
		@SuppressWarnings("unchecked")
		public void setProperty(String name, String value)
		{
			properties.put(name, value);
		}

		public ColumnSchema build()
		{
			return new ColumnSchema(this);
		}
	}
}
