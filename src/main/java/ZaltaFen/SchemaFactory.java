package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on the lookups of the connection for parsed statements.
 */
public class SchemaFactory extends SchemaLookup
{
	/**
	 * Binds the values of the set to the parameters of the parsed statement (? by its number from
	 * 1, @name by name); a parameter with no value stays unbound.
	 */
	public static void bind(ImportRequest query, ParameterSet parameters, BindMode mode) throws Exception
	{
		// With no statement or no parameter set, nothing is bound.
		if (query.getStatement() == null || parameters == null)
			return;
		// The values set by INSERT or UPDATE come first, then those of the WHERE condition.
		List<ValueExpression> values = new ArrayList<ValueExpression>(query.getStatement().getValues().values());
		collectValues(query.getStatement().getCriteria(), values);
		for (ValueExpression value : values)
		{
			// A parameter whose value is null stays unbound; any other value is bound as its
			// String.valueOf text.
			if (value instanceof SqlParameter && parameters.get(((SqlParameter) value).getName()) != null)
				((SqlParameter) value).bind(String.valueOf(parameters.get(((SqlParameter) value).getName())));
		}
	}

	private static void collectValues(AbstractCloneableNode node, List<ValueExpression> values)
	{
		// Only logical nodes, groups and comparisons are walked; any other node adds no values.
		if (node instanceof LogicalNode)
		{
			collectValues(((LogicalNode) node).getLeft(), values);
			collectValues(((LogicalNode) node).getRight(), values);
		}
		else if (node instanceof GroupNode)
			collectValues(((GroupNode) node).getInner(), values);
		else if (node instanceof ComparisonNode)
			values.addAll(((ComparisonNode) node).getValues());
	}

	/**
	 * A new request on a copy of the connection properties.
	 */
	public static RequestUrl createRequest(SessionContext session) throws CatalogException
	{
		DataSource local = new DataSourceFactory().create();
		// session must be a DatabaseHandle, and also a ConnectionProperties for copyProperties.
		copyProperties(local, (DatabaseHandle) session);
		return new RequestUrl(local, ((DatabaseHandle) session).getSession());
	}

	public static TableSchema getSchema(DatabaseHandle handle, String table) throws CatalogException
	{
		// Read in the connection's default schema, with no type name.
		return getTableSchema(handle, ((ConnectionProperties) handle).getDefaultSchema(), null, table);
	}

	public static Metadata getAttributes(SessionContext session, String catalog, String schema, String table, boolean mustExist, boolean useCache) throws CatalogException
	{
		return findTable((ConnectionProperties) session, catalog, schema, table, mustExist, useCache);
	}
}
