/*
 * Checks the SQL dialects against an in-memory Derby database: boolean conversion, type mapping
 * and name quoting; the CREATE TABLE text built from column definitions, including identity
 * columns and their errors; the MERGE statement; and the single shutdown hook that Derby
 * connections register. The static derby and rows helpers are also used by SqlExecutionJobsTest. A
 * Derby memory URL with the same database name reaches the same data, so a second connection sees
 * what the first committed.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class SqlDialectJobsTest {
	static Connection derby(String db) throws SQLException {
		// create=true makes the in-memory database on first use; later calls with the same name
		// open it again.
		return new DerbyDialect().connect("jdbc:derby:memory:" + db + ";create=true", SqlDialectJobsTest.class.getClassLoader(), new Properties());
	}

	/**
	 * Builds a column; a non-null auto value marks it as an identity column, and "1" is given as
	 * its start in the DDL below.
	 */
	private static ColumnDefinition col(String name, String type, int size, boolean key, String auto) {
		ColumnDefinition c = new ColumnDefinition(name, type, size);
		c.primaryKey = key;
		c.autoIncrement = auto;
		return c;
	}

	/**
	 * Parses a SELECT only to get a table object carrying the name, then fills its column set for
	 * buildCreateTableSql.
	 */
	private static ImportRequest table(String name, ColumnDefinition... columns) {
		ImportRequest r = ImportRequest.parse("SELECT * FROM " + name);
		r.getTable().getColumnSet().getColumns().addAll(List.of(columns));
		return r;
	}

	/**
	 * Concatenates the first two columns of each row followed by ';', e.g. rows (1,'a') and
	 * (2,'b') give "1a;2b;".
	 */
	static String rows(Connection c, String sql) throws SQLException {
		StringBuilder sb = new StringBuilder();
		ResultSet rs = c.createStatement().executeQuery(sql);
		while (rs.next())
			sb.append(rs.getString(1)).append(rs.getString(2)).append(';');
		return sb.toString();
	}

	@Test
	void valuesTypesAndNames() throws Exception {
		DerbyDialect d = new DerbyDialect();
		// Derby turns a Boolean into 1 or 0 only for BOOLEAN; a non-Boolean value and a Boolean
		// bound as BIT come back unchanged.
		assertEquals(List.of(1, 0, "x", true), List.of(d.convertValue(true, Types.BOOLEAN), d.convertValue(false, Types.BOOLEAN),
				d.convertValue("x", Types.BOOLEAN), d.convertValue(true, Types.BIT)));
		assertEquals(List.of(Types.INTEGER, Types.VARCHAR), List.of(d.mapSqlType(Types.BOOLEAN), d.mapSqlType(Types.VARCHAR)));
		// An embedded double quote is doubled, and an empty name still gets its two quotes.
		assertEquals("\"a\"\"b\" \"\"", d.quoteName("a\"b") + " " + d.quoteName(""));
		assertTrue(d.newDialectInstance() instanceof DerbyDialect);
		SqlDialect b = new DefaultDialect();
		assertEquals(List.of(true, Types.BOOLEAN), List.of(b.convertValue(true, Types.BOOLEAN), b.mapSqlType(Types.BOOLEAN)));
		assertTrue(b.newDialectInstance() instanceof DefaultDialect);
		// The default dialect keeps booleans and BOOLEAN as they are, but has no MERGE and throws
		// SQLException instead.
		assertThrows(SQLException.class, () -> b.buildMergeStatement("a", "b", List.of("x"), new int[0]));
		DriverDescriptor c = new CloudSqlDriver();
		assertTrue(c.getDriverClassName().endsWith(".cloud.sql.Driver"));
		// Each createInstance call returns a new driver object, not the one it was called on.
		assertTrue(c.createInstance() instanceof CloudSqlDriver && c.createInstance() != c);
	}

	@Test
	void derbyRunsItsCreateTableAndMerge() throws Exception {
		DerbyDialect d = new DerbyDialect();
		String ddl = d.buildCreateTableSql(table("T1", col("id", "INTEGER", 0, true, "1"), col("txt", "TEXT", 0, false, null),
				col("ts", "DATETIME", 0, false, null), col("ok", "BOOLEAN", 0, false, null)));
		// TEXT maps to CLOB, DATETIME to timestamp and BOOLEAN to INTEGER; the key column with
		// auto value "1" becomes a Derby identity starting at 1 and stepping by 1.
		assertEquals("CREATE TABLE \"T1\" (\"id\" INTEGER GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), \"txt\" CLOB, \"ts\" timestamp, \"ok\" INTEGER)", ddl);
		try (Connection c = derby("ddl")) {
			c.createStatement().execute(ddl);
			c.createStatement().executeUpdate("INSERT INTO \"T1\" (\"txt\", \"ok\") VALUES ('a', 1), ('b', 0)");
			assertEquals("1a;2b;", rows(c, "SELECT \"id\", \"txt\" FROM \"T1\" ORDER BY 1"));
			for (String t : new String[] { "STG", "TMP" })
				c.createStatement().execute(d.buildCreateTableSql(table(t, col("ID", "INTEGER", 0, true, null), col("NAME", "VARCHAR", 9, false, null))));
			c.createStatement().executeUpdate("INSERT INTO STG VALUES (1, 'old')");
			c.createStatement().executeUpdate("INSERT INTO TMP VALUES (1, 'new'), (2, 'two')");
			// Index 0 marks ID as the match column: the row with ID 1 is updated and ID 2 is
			// inserted, so two rows are affected.
			String merge = d.buildMergeStatement("STG", "TMP", List.of("ID", "NAME"), new int[] { 0 });
			assertEquals(2, c.createStatement().executeUpdate(merge));
			assertEquals("1new;2two;", rows(c, "SELECT * FROM STG ORDER BY 1"));
		}
		// Each invalid identity layout yields its own code: auto-increment on a non-key column,
		// two identity columns, an identity on VARCHAR, and an identity key next to a second key
		// column.
		assertEquals(406, identityError(col("a", "INTEGER", 0, false, "1")));
		assertEquals(407, identityError(col("a", "INTEGER", 0, true, "1"), col("b", "BIGINT", 0, true, "1")));
		assertEquals(408, identityError(col("a", "VARCHAR", 5, true, "1")));
		assertEquals(409, identityError(col("a", "SMALLINT", 0, true, "1"), col("b", "INTEGER", 0, true, null)));
	}

	private static int identityError(ColumnDefinition... columns) {
		return assertThrows(CatalogException.class, () -> new DerbyDialect().buildCreateTableSql(table("X", columns))).getCode();
	}

	@Test
	void derbyConnectsWithOneShutdownHook() throws Exception {
		// Two connections are made, yet the hook is found only once when removed, so it is
		// registered a single time.
		Connection c = derby("hook");
		derby("hook").close();
		assertTrue(Runtime.getRuntime().removeShutdownHook(DerbyShutdownHook.INSTANCE));
		assertFalse(Runtime.getRuntime().removeShutdownHook(DerbyShutdownHook.INSTANCE));
		// Running the hook closes connections still open, here the first one.
		DerbyShutdownHook.INSTANCE.run();
		assertTrue(c.isClosed());
		// A URL that Derby does not serve fails with SQLException, while the default dialect
		// connects even with a null class loader.
		assertThrows(SQLException.class, () -> new DerbyDialect().connect("jdbc:none:x", null, new Properties()));
		assertNotNull(new DefaultDialect().connect("jdbc:derby:memory:plain;create=true", null, new Properties()));
	}
}
