package ZaltaFen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Lookups of the connection: properties, and the values kept in its cache.
 */
public class SchemaLookup
{
	/**
	 * The pairs of a "name=value;name=value" text.
	 */
	public static NameValue[] parseProperties(String text)
	{
		ArrayList<NameValue> list = new ArrayList<NameValue>();
		// Null or empty text gives no pairs, and a pair without '=' is skipped. The split is at
		// the first '=', so "a=b=c" gives a and b=c; both sides are trimmed.
		for (String pair : StringUtil.defaultIfEmpty(text, "").split(";"))
			if (pair.contains("="))
				list.add(new NameValue(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim()));
		return list.toArray(new NameValue[0]);
	}

	public static void put(Hashtable<String, Object> cache, String name, Object value)
	{
		cache.put(name, value);
	}

	public static Object get(Hashtable<String, Object> cache, String name)
	{
		return cache.get(name);
	}

	public static void copyProperties(DataSource target, DatabaseHandle source)
	{
		// source must be a ConnectionProperties; every one of its property names is copied.
		for (String name : ((ConnectionProperties) source).getPropertyNames())
			target.put(name, source.get(name));
	}

	public static boolean isBatchStatement(RequestContext statement)
	{
		// Only the values set count; a parameter in the WHERE condition alone does not make a
		// batch.
		for (ValueExpression value : statement.getValues().values())
		{
			if (value instanceof SqlParameter)
			{
				return true;
			}
		}
		return false;
	}

	public static String operatorName(LogicalNode node)
	{
		// Any node that is not AND is named "or".
		return node.isAnd() ? "and" : "or";
	}

	/**
	 * Resolves a comparison against the table: the left operand gets the column (found by name, or
	 * by the value of the property prop) and its name, the right one the value text (the values
	 * joined by commas for IN and NOT IN) and the list of values. Fails for an unknown column and
	 * for a negated comparison, which has no form to send.
	 */
	public static boolean resolveOperands(ComparisonNode node, Operand left, Operand right, TableSchema schema, ComparisonOperator op, String prop)
	{
		String name = node.getLeftOperand().getName();
		ParseContext column = null;
		for (ParseContext c : schema.getColumns())
		{
			// The first match in schema order wins, by name or by the prop value, ignoring case.
			if (c.getName().equalsIgnoreCase(name) || name.equalsIgnoreCase(c.getProperty(prop)))
			{
				column = c;
				break;
			}
		}
		// On failure left and right are left untouched.
		if (column == null || node.isNegated())
		{
			return false;
		}
		left.column = column;
		left.value = column.getName();
		right.column = column;
		for (ValueExpression v : node.getValues())
		{
			// Values are appended to what right already holds.
			right.getValues().add(v.getString(null));
		}
		boolean list = op == ComparisonOperator.IN || op == ComparisonOperator.NOT_IN;
		// For IN, values 1, 2 and 3 give "1,2,3"; other operators use the first value, and a
		// comparison with no value fails on get(0).
		right.value = list ? String.join(",", right.getValues()) : right.getValues().get(0);
		return true;
	}

	public static ParseContext findColumn(String name, TableSchema schema) throws CatalogException
	{
		ParseContext column = schema.getColumn(name);
		if (column == null)
		{
			throw new CatalogException(393218, "The column '" + name + "' does not exist.");
		}
		return column;
	}

	/**
	 * Whether the operator is in the comma-separated list: symbols for the plain comparisons, and
	 * IS_NOT, IN, NOT_IN and LIKE by name.
	 */
	public static boolean supportsOperator(String operators, ComparisonOperator op)
	{
		// No list means no operator is supported.
		if (operators == null)
		{
			return false;
		}
		String text = ComparisonNode.operatorText(op);
		// An operator whose text starts with a letter is matched by enum name, others by symbol:
		// "=, in" supports = and IN.
		String token = Character.isLetter(text.charAt(0)) ? op.name() : text;
		List<String> list = new ArrayList<>();
		for (String s : operators.split(","))
		{
			// Spaces and case around entries do not matter.
			list.add(s.trim().toUpperCase());
		}
		return list.contains(token);
	}

	/**
	 * How a value of the SQL type is written to JSON: numbers and booleans as literals, the rest
	 * in the given mode.
	 */
	public static int resolveWriteMode(int sqlType, int defaultMode)
	{
		switch (sqlType)
		{
			case java.sql.Types.BIT:
			case java.sql.Types.BOOLEAN:
			case java.sql.Types.TINYINT:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.INTEGER:
			case java.sql.Types.BIGINT:
			case java.sql.Types.REAL:
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
			case java.sql.Types.NUMERIC:
			case java.sql.Types.DECIMAL:
				// Written as bare JSON literals.
				return WriteMode.VALUE;
			default:
				return defaultMode;
		}
	}

	public static int toWriteMode(int sqlType, int defaultMode)
	{
		return resolveWriteMode(sqlType, defaultMode);
	}
	/**
	 * The listed table of that name (ignoring case) in the schema, the connection's default when
	 * none is given. The listing is kept in the connection's cache, and read again when it lacks
	 * the table, unless useCache. A table not listed gives null, or an error when it must exist.
	 */
	public static Metadata findTable(ConnectionProperties connection, String catalog, String schema, String table, boolean mustExist, boolean useCache) throws CatalogException
	{
		// The cache key is per lower-case schema, so schemas differing only in case share one
		// listing.
		schema = StringUtil.defaultIfEmpty(schema, connection.getDefaultSchema());
		String key = "tables:" + schema.toLowerCase();
		ResultRow row = listed(connection, key, table);
		// With useCache and a listing cached, a missing table gives no new read; with no listing
		// yet, it is read once either way.
		if (row == null && (!useCache || connection.getCache().get(key) == null))
		{
			// The new listing replaces the cached one for every table of the schema.
			connection.getCache().put(key, list(new ListTablesOperation(), connection, "SchemaName", schema));
			row = listed(connection, key, table);
		}
		if (row != null)
			return new Metadata(StringUtil.defaultIfEmpty(row.getValue("SchemaName"), schema), row);
		if (mustExist)
			throw ErrorFactory.create(0, ErrorCategory.METADATA, "The table '{0}' does not exist in the schema '{1}'.", new Object[] { table, schema });
		return null;
	}

	@SuppressWarnings("unchecked")
	private static ResultRow listed(ConnectionProperties connection, String key, String table)
	{
		if (connection.getCache().get(key) != null)
			for (ResultRow row : (ArrayList<ResultRow>) connection.getCache().get(key))
				if (StringUtil.equalsIgnoreCase(row.getValue("TableName"), table))
					return row;
		return null;
	}

	public static Metadata findObjectType(ConnectionProperties connection, String catalog, String schema, String table, boolean mustExist, boolean useCache) throws CatalogException
	{
		return findTable(connection, catalog, schema, table, mustExist, useCache);
	}

	public static Metadata resolve(ConnectionProperties connection, String catalog, String schema, String table, boolean mustExist, boolean useCache) throws CatalogException
	{
		return findTable(connection, catalog, schema, table, mustExist, useCache);
	}

	public static Metadata lookup(ConnectionProperties connection, String catalog, String schema, String table, boolean mustExist, boolean useCache) throws CatalogException
	{
		return findTable(connection, catalog, schema, table, mustExist, useCache);
	}

	/**
	 * The columns of a table as the column listing gives them, kept in the connection's cache.
	 */
	public static TableSchema getTableSchema(DatabaseHandle handle, String schema, String typeName, String table) throws CatalogException
	{
		ConnectionProperties connection = (ConnectionProperties) handle;
		// A null schema counts as empty; table must not be null.
		String key = "columns:" + StringUtil.defaultIfEmpty(schema, "").toLowerCase() + "." + table.toLowerCase();
		// The listing runs only while the key is absent; after that the cached columns are
		// returned as they are.
		if (connection.getCache().get(key) == null)
		{
			TableSchema columns = new TableSchema();
			for (ResultRow row : list(new ObjectTableDefinition(), connection, "SchemaName", schema, "TableName", table))
				columns.add(new ParseContext(row.getValue("ColumnName"), row));
			connection.getCache().put(key, columns);
		}
		// Every caller gets the same cached TableSchema, so a change to it is seen by all.
		return (TableSchema) connection.getCache().get(key);
	}

	public static TableSchema loadTable(DatabaseHandle handle, String schema, String typeName, String table) throws CatalogException
	{
		return getTableSchema(handle, schema, typeName, table);
	}

	/**
	 * The parameters and result columns of a stored procedure, as the parameter listing gives
	 * them.
	 */
	public static ProcedureParameter[] getProcedureParameters(ConnectionProperties connection, String schema, String procedure) throws CatalogException
	{
		ArrayList<ProcedureParameter> list = new ArrayList<ProcedureParameter>();
		for (ResultRow row : list(new ImportProcedureHandler(), connection, "SchemaName", schema, "ProcedureName", procedure))
			list.add(new ProcedureParameter(row));
		return list.toArray(new ProcedureParameter[0]);
	}

	/**
	 * The rows a listing action writes for a record holding the input values (name, value, ...).
	 */
	private static ArrayList<ResultRow> list(ImportAction action, ConnectionProperties connection, String... input) throws CatalogException
	{
		JsonRecord record = new JsonRecord();
		// Input goes in name and value pairs; an odd count fails on the last name.
		for (int i = 0; i < input.length; i += 2)
			record.setValue(input[i], input[i + 1]);
		try
		{
			// No request is passed; the input is the record alone.
			action.process(connection, null, new ConnectionFactory(record, null));
		}
		catch (EvaluationException e)
		{
			// Evaluation errors are rethrown in the METADATA category.
			throw ErrorFactory.wrap(e, ErrorCategory.METADATA);
		}
		return record.getRows();
	}

	public static Metadata getTableMetadata(DatabaseHandle connection, String catalog, String schema, String table, boolean mustExist, boolean useCache) throws CatalogException
	{
		return findTable((ConnectionProperties) connection, catalog, schema, table, mustExist, useCache);
	}

	/**
	 * The parameters and result columns of the procedure the item names, as columns.
	 */
	public static TableSchema getTableSchema(ConnectionProperties connection, Item target) throws CatalogException
	{
		TableSchema columns = new TableSchema();
		for (ProcedureParameter p : getProcedureParameters(connection, target.getSchema(), target.getName()))
			columns.add(new ParseContext(p.getName(), p.getRow()));
		return columns;
	}

	public static String getProcedureName(ImportRequest request)
	{
		return request.getTable().getName();
	}

	/**
	 * The parameters and result columns of the procedure, read on the connection the record holds
	 * under "connection".
	 */
	public static ProcedureSchema getResultSchema(JsonRecord record, String catalog, String schema, String procedure) throws CatalogException
	{
		// record must hold a ConnectionProperties under "connection".
		return new ProcedureSchema(getProcedureParameters((ConnectionProperties) record.getObject("connection"), schema, procedure));
	}

	/**
	 * Notes the names of the columns the rows are written with, by their lower-case name and
	 * internal name (the name of the value in the reply).
	 */
	public static void mapColumns(HashMap<String, ?> columnIndexes, TableSchema schema, Item table, Hashtable<String, String> names)
	{
		for (ParseContext column : schema.getColumns())
		{
			// Only columns the rows are written with, by lower-case name, are noted.
			if (columnIndexes.containsKey(column.getName().toLowerCase()))
			{
				names.put(column.getName().toLowerCase(), column.getName());
				// An internal name already taken keeps its first column; the column's own name
				// always maps.
				names.putIfAbsent(StringUtil.defaultIfEmpty(column.getProperty("other:internalname"), column.getName()).toLowerCase(), column.getName());
			}
		}
	}

	/**
	 * Brings the values of the row under the columns' names: a value read under a name that
	 * differs only in case, or under the internal name, moves to the column's name, unless the row
	 * has that one already.
	 */
	public static void mapValues(HashMap<String, ?> columnIndexes, DataSource row, Hashtable<String, String> names)
	{
		// The names are copied first, as entries are removed during the loop.
		for (String name : new ArrayList<>(row.getNames()))
		{
			String column = names.get(name.toLowerCase());
			// Names already exact, and names with no column, are left as they are.
			if (column != null && !column.equals(name))
			{
				// A value already under the column's name wins, and a stored null there counts as
				// none.
				if (row.get(column) == null)
				{
					row.put(column, row.get(name));
				}
				// The other name goes even when its value was not moved.
				row.remove(name);
			}
		}
	}
}
