package ZaltaFen;

import java.util.Hashtable;
import java.util.TreeMap;

/**
 * The connection properties, by name ignoring case, with the session that logs and a cache that
 * lives as long as the connection.
 */
public class ConnectionProperties implements SessionContext, DatabaseHandle
{
	private final TreeMap<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final Hashtable<String, Object> cache = new Hashtable<String, Object>();
	private Session logger;

	public String getProperty(String name)
	{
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
		if (name != null)
			properties.put(name, value);
	}

	public String getCatalogName()
	{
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
	 * The default schema; see getDefaultSchema().
	 */
	public String getSchema()
	{
		return getDefaultSchema();
	}

	/**
	 * The comparisons of the query's WHERE that match the pattern, by column name; only those
	 * joined by AND, which each row must meet.
	 */
	public Hashtable<String, FilterEntry> collectFilters(SelectStatement query, FilterPattern pattern)
	{
		Hashtable<String, FilterEntry> filters = new Hashtable<String, FilterEntry>();
		java.util.ArrayDeque<AbstractCloneableNode> nodes = new java.util.ArrayDeque<AbstractCloneableNode>();
		if (query.getCriteria() != null)
			nodes.push(query.getCriteria());
		while (!nodes.isEmpty())
		{
			AbstractCloneableNode node = nodes.pop();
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
				String value = c.getRightOperand() == null ? null : c.getRightOperand().getString(null);
				if (pattern.matches(c.getLeftOperand().getName(), op, value))
					filters.put(c.getLeftOperand().getName(), new FilterEntry(c.getLeftOperand().getName(), op, value));
			}
		}
		return filters;
	}
}
