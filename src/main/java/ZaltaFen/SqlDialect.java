package ZaltaFen;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * What a database needs of the SQL sent to it: types and values, name quoting, table creation,
 * merging and connecting. The defaults are plain ANSI SQL through the JDBC DriverManager.
 */
public class SqlDialect
{
	/**
	 * One mapping shared by all instances and by subclasses that do not override getTypeMapping.
	 */
	private static final TypeMapping TYPE_MAPPING = new TypeMapping();

	public TypeMapping getTypeMapping()
	{
		return TYPE_MAPPING;
	}

	public Object convertValue(Object value, int type) throws SQLException
	{
		return value;
	}

	public int mapSqlType(int type)
	{
		return type;
	}

	/** The JDBC driver class; null lets the DriverManager pick the driver by the URL. */
	public String getDriverClassName()
	{
		return null;
	}

	public boolean supportsSequences()
	{
		return true;
	}

	public boolean supportsLimitOffset()
	{
		return true;
	}

	public boolean supportsMultiRowInsert()
	{
		return true;
	}

	public boolean supportsIdentityColumns()
	{
		return false;
	}

	public SqlDialect newDialectInstance()
	{
		// In this class always a DefaultDialect, whatever dialect it is called on.
		return new DefaultDialect();
	}

	public String buildCreateTableSql(ImportRequest request) throws Exception
	{
		CreateTableBuilder builder = CreateTableBuilder.create(getTypeMapping());
		// Quoting comes from getSqlOptions, so an override of it changes the generated DDL.
		builder.setOptions(getSqlOptions());
		return builder.build(request.getTable());
	}

	/**
	 * Loads the driver class through the class loader and connects with it, since the
	 * DriverManager does not see drivers that only that loader knows.
	 */
	public Connection connect(String url, ClassLoader classLoader, Properties properties) throws SQLException
	{
		String name = getDriverClassName();
		if (name == null)
			return DriverManager.getConnection(url, properties);
		Driver driver;
		try
		{
			// With no class loader given, this class's own loader is used; the driver needs a
			// no-argument constructor.
			driver = (Driver) Class.forName(name, true, classLoader != null ? classLoader : getClass().getClassLoader()).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new SQLException("The driver " + name + " could not be loaded.", e);
		}
		// A JDBC driver returns null for a URL it does not accept instead of throwing.
		Connection connection = driver.connect(url, properties);
		if (connection == null)
			throw new SQLException("The driver " + name + " does not take the URL " + url + ".");
		return connection;
	}

	public String getQuoteFormat()
	{
		return "\"%s\"";
	}

	/** What the statement builders of this dialect ask: its name quoting. */
	public SqlDialect getSqlOptions()
	{
		return this;
	}

	public String quoteName(String name)
	{
		// Example: with the default format, orders becomes "orders".
		return String.format(getQuoteFormat(), name);
	}

	public String quoteIdentifier(String name)
	{
		return quoteName(name);
	}

	public String buildMergeStatement(String stgTable, String tempTable, List<String> columns, int[] keyIdx) throws Exception
	{
		// Dialects without MERGE keep this version, so callers get an SQLException.
		throw new SQLException("MERGE is not supported by this dialect.");
	}

	/** The version of the database, when the dialect knows it. */
	public String getVersion() throws Exception
	{
		// Null means the version is unknown.
		return null;
	}
}
