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
}
