/*
 * Holds a table's name, schema, table, filter, kind and options, made only through
 * TableConfigBuilder. The builder starts with empty strings, kind TABLE and an empty options
 * table; build hands its fields over directly, so the built config and the builder share the same
 * options Hashtable.
 */
package ZaltaFen;

import java.util.Hashtable;

public class TableConfig
{
	private final String name;
	private final String schema;
	private final String table;
	private final String filter;
	private final String kind;
	private final Hashtable options;

	private TableConfig(TableConfigBuilder builder)
	{
		name = builder.name;
		schema = builder.schema;
		table = builder.table;
		filter = builder.filter;
		// The Hashtable is not copied, so later addOption calls on the builder also change this
		// config's options.
		options = builder.options;
		kind = builder.kind;
	}
	
	public String getName()
	{
		return name;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getTable()
	{
		return table;
	}
	
	public String getFilter()
	{
		return filter;
	}
	
	public String getKind()
	{
		return kind;
	}
	
	public Hashtable getOptions()
	{
		return options;
	}

	public static final class TableConfigBuilder implements Cloneable
	{
		private String name = "";
		private String schema = "";
		private String table = "";
		private String filter = "";
		private String kind = "TABLE";
		private Hashtable options = new Hashtable();
		
		public TableConfigBuilder setName(String name)
		{
			this.name = name;
			return this;
		}
		
		public TableConfigBuilder setSchema(String schema)
		{
			this.schema = schema;
			return this;
		}
		public TableConfigBuilder setTable(String table)
		{
			this.table = table;
			return this;
		}
		public TableConfigBuilder setFilter(String filter)
		{
			this.filter = filter;
			return this;
		}
		public TableConfigBuilder setKind(String kind)
		{
			this.kind = kind;
			return this;
		}
		public TableConfigBuilder setOptions(Hashtable options)
		{
			this.options = options;
			return this;
		}

		public TableConfigBuilder addOption(String key, String value)
		{
			// Recreates the table when setOptions(null) cleared it.
			if (this.options == null)
		        this.options = new Hashtable();
		    options.put(key, value);
		    return this;
		}
		
		public String getOption(String key)
		{
			// Returns null both when options is null and when the key is missing.
			if (this.options != null)
		        return (String)this.options.get(key);
		    return null;
		}

		public TableConfig build()
		{
			return new TableConfig(this);
		}
		
		public Object clone()
		{
			// The options table is cloned, so the copy's keys can change without affecting this
			// builder; Hashtable.clone is shallow, so the values themselves are shared.
			TableConfigBuilder builder = (new TableConfigBuilder()).setName(this.name)
					.setSchema(this.schema).setTable(this.table).setFilter(this.filter)
					.setKind(this.kind).setOptions(this.options == null ? null : (Hashtable)this.options.clone());
			
			return builder;
		}
	}
}
