package ZaltaFen;

import java.util.Hashtable;
import java.util.TreeMap;

/**
 * The connection properties, by name ignoring case, with the session that logs and a cache that
 * lives as long as the connection.
 */
public class ConnectionProperties implements SessionContext, DatabaseHandle
{
	/**
	 * Names compare ignoring case, so "catalog" and "Catalog" are one property.
	 */
	private final TreeMap<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Hashtable refuses null keys and values, so nothing null can be cached.
	 */
	private final Hashtable<String, Object> cache = new Hashtable<String, Object>();
	private Session logger;

	public String getProperty(String name)
	{
		// A null name would throw in the case-insensitive TreeMap, so it reads as unset.
		return name == null ? null : properties.get(name);
	}

	public String get(String name)
	{
		return getProperty(name);
	}

	/**
	 * A value with no name is not kept.
	 */
	public void putProperty(String name, String value)
	{
		// Null is skipped here for the same reason as in getProperty.
		if (name != null)
			properties.put(name, value);
	}

	public String getCatalogName()
	{
		// Never null: an unset or empty Catalog gives an empty string.
		return StringUtil.defaultIfEmpty(getProperty("Catalog"), "");
	}

	public String getCatalog()
	{
		return getCatalogName();
	}

	public String getDefaultCatalog()
	{
		return getCatalogName();
	}

	public String getDefaultSchema()
	{
		return StringUtil.defaultIfEmpty(getProperty("Schema"), "");
	}

	public Object getConnection()
	{
		return this;
	}

	public Object getCredentials()
	{
		return this;
	}

	public Hashtable<String, Object> getCache()
	{
		return cache;
	}

	public void setLogger(Session logger)
	{
		this.logger = logger;
	}

	public Session getLogger()
	{
		return logger;
	}

	public Session getLog()
	{
		return logger;
	}

	public Session getSession()
	{
		return logger;
	}

	public java.util.Set<String> getPropertyNames()
	{
		return properties.keySet();
	}

	/**
	 * The comparisons of the query's WHERE that match the pattern, by column name; only those
	 * joined by AND, which each row must meet.
	 */
	public Hashtable<String, FilterEntry> collectFilters(SelectStatement query, FilterPattern pattern)
	{
		Hashtable<String, FilterEntry> filters = new Hashtable<String, FilterEntry>();
		java.util.ArrayDeque<AbstractCloneableNode> nodes = new java.util.ArrayDeque<AbstractCloneableNode>();
		// A query without WHERE gives no filters.
		if (query.getCriteria() != null)
			nodes.push(query.getCriteria());
		while (!nodes.isEmpty())
		{
			AbstractCloneableNode node = nodes.pop();
			// Only groups and AND nodes are descended. An OR node is dropped whole, since a row
			// need not meet either side of it.
			if (node instanceof GroupNode)
				nodes.push(((GroupNode) node).getInner());
			else if (node instanceof LogicalNode && ((LogicalNode) node).isAnd())
			{
				nodes.push(((LogicalNode) node).getLeft());
				nodes.push(((LogicalNode) node).getRight());
			}
			else if (node instanceof ComparisonNode && !((ComparisonNode) node).isNegated())
			{
				ComparisonNode c = (ComparisonNode) node;
				String op = ComparisonNode.operatorText(c.getOperator());
				// A comparison with no right operand reaches the pattern with a null value.
				String value = c.getRightOperand() == null ? null : c.getRightOperand().getString(null);
				if (pattern.matches(c.getLeftOperand().getName(), op, value))
					filters.put(c.getLeftOperand().getName(), new FilterEntry(c.getLeftOperand().getName(), op, value));
			}
		}
		return filters;
	}

	private ConnectionLayer firstLayer;
	private java.sql.Connection jdbcConnection;
	private final Schema schema = Schema.defaults.newSchema();

	public boolean getBooleanProperty(String name, boolean defaultValue)
	{
		return StringUtil.toBoolean(getProperty(name), defaultValue);
	}

	/**
	 * No option has a default of this connection's own, so the caller's default stands.
	 */
	public boolean getOptionDefault(ConnectionOption option, boolean defaultValue)
	{
		return defaultValue;
	}

	/**
	 * How much is logged: the Verbosity property, 1 when it is not set.
	 */
	public int getVerbosity()
	{
		return StringUtil.toInt(getProperty("Verbosity"), 1);
	}

	/**
	 * Logs through the session, when the level is within the verbosity.
	 */
	public void log(int level, ErrorCode code, String text)
	{
		// With no session set, nothing is logged at any level.
		if (logger != null && level <= getVerbosity())
			logger.log(level, code, text);
	}

	public ConnectionLayer getFirstLayer()
	{
		return firstLayer;
	}

	/**
	 * Puts the layer above the layers the connection has.
	 */
	public void addLayer(ConnectionLayer layer)
	{
		// The new layer becomes first: the last added is reached first and hands on to those added
		// before it.
		layer.next = firstLayer;
		firstLayer = layer;
	}

	/**
	 * The JDBC connection that the transaction calls go to.
	 */
	public void setJdbcConnection(java.sql.Connection connection)
	{
		jdbcConnection = connection;
	}

	/**
	 * setJdbcConnection must have been called before any of the transaction calls.
	 */
	public boolean getAutoCommit() throws java.sql.SQLException
	{
		return jdbcConnection.getAutoCommit();
	}

	public void setAutoCommit(boolean autoCommit) throws java.sql.SQLException
	{
		jdbcConnection.setAutoCommit(autoCommit);
	}

	public void commit() throws java.sql.SQLException
	{
		jdbcConnection.commit();
	}

	public void rollback() throws java.sql.SQLException
	{
		jdbcConnection.rollback();
	}

	@Override
	public Schema getSchema()
	{
		return schema;
	}

	/**
	 * The input parameters of the procedure; its result columns are not sent.
	 */
	public ProcedureParameter[] getProcedureParameters(String catalog, String schema, String procedure) throws CatalogException
	{
		java.util.ArrayList<ProcedureParameter> inputs = new java.util.ArrayList<ProcedureParameter>();
		for (ProcedureParameter p : SchemaLookup.getProcedureParameters(this, schema, procedure))
			if (p.getDirection() != 3)
				inputs.add(p);
		return inputs.toArray(new ProcedureParameter[0]);
	}

	/**
	 * The URL with the GatewayUrl property (a local test server, say) in place of its scheme and
	 * host, when the property is set.
	 */
	public String atGateway(String url)
	{
		String gateway = getProperty("GatewayUrl");
		return StringUtil.isEmpty(gateway) ? url : gateway + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}
}
