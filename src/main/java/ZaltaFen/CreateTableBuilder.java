/*
 * Turns a table's schema, name and column set into one CREATE TABLE statement. Each name is quoted
 * through the dialect, and each column's type text comes from the mapping. Columns appear in the
 * order of their set, and the primary key clause, when there is one, closes the list.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds CREATE TABLE text: each column with its type, identity clause and NOT NULL, then the
 * primary key.
 */
public class CreateTableBuilder
{
	private final TypeMapping mapping;
	/**
	 * Names are quoted by a default dialect unless setOptions replaces it, which it must do before
	 * build is called.
	 */
	private SqlDialect options = new SqlDialect();

	private CreateTableBuilder(TypeMapping mapping)
	{
		this.mapping = mapping;
	}

	public static CreateTableBuilder create(TypeMapping mapping)
	{
		return new CreateTableBuilder(mapping);
	}

	public void setOptions(SqlDialect options)
	{
		this.options = options;
	}

	public String build(Item table)
	{
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		if (table.getSchema() != null)
			sql.append(options.quoteName(table.getSchema())).append('.');
		sql.append(options.quoteName(table.getName())).append(" (");
		List<String> keys = new ArrayList<String>();
		String separator = "";
		for (ColumnDefinition column : table.getColumnSet().getColumns())
		{
			sql.append(separator).append(options.quoteName(column.name)).append(' ').append(mapping.getTypeName(column));
			if (column.autoIncrement != null && column.autoIncrement.length() > 0)
				sql.append(' ').append(column.autoIncrement);
			if (!column.nullable)
				sql.append(" NOT NULL");
			if (column.primaryKey)
				keys.add(options.quoteName(column.name));
			separator = ", ";
		}
		// A table with no key column gets no PRIMARY KEY clause. Key columns id and ts give
		// PRIMARY KEY (id, ts), with each name quoted.
		if (!keys.isEmpty())
			sql.append(", PRIMARY KEY (").append(String.join(", ", keys)).append(')');
		return sql.append(')').toString();
	}
}
