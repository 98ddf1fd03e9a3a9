/*
 * Runs QueryExecutor, QueryResultLoader and LoggingBatchStatement against an in-memory Derby table
 * through a small adapter that acts as both data access and result reader. Queries come in through
 * an AttributeCache: the request or object slot "query" supplies the SQL, "parameters" the values,
 * and "dataaccess" the adapter. The results are read back as rows. The batch test checks that
 * grouped statements run in one transaction. It also checks that per-group log lines reach the
 * "ZaltaFen.session" logger and that a failing statement leaves the table as it was before the
 * batch.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;

class SqlExecutionJobsTest {
	/** Runs the SQL on Derby; a ? takes value "1" of the set, else the value bound in the statement. */
	static class Access implements DataAccess, ResultReader {
		/**
		 * The adapter keeps the last prepared command, statement and result set as fields, so
		 * prepare must be called before executeQuery and executeQuery before reading rows.
		 */
		final Connection c;
		QueryCommand last;
		PreparedStatement s;
		ResultSet rs;

		Access(Connection c) { this.c = c; }
		public DataAccess getDelegate() { return null; }
		public PreparedQuery prepare(QueryCommand command) { last = command; return () -> {}; }
		public ResultReader executeQuery(PreparedQuery q, ParameterSet p, int options) throws Exception {
			s = c.prepareStatement(last.getRequest().getSql());
			if (s.getParameterMetaData().getParameterCount() > 0)
				s.setObject(1, p.containsKey("1") ? p.get("1") : ((ComparisonNode) last.getRequest().getStatement().getCriteria()).getRightOperand().evaluate(null, null));
			rs = s.executeQuery();
			return this;
		}
		public void setListener(ReaderListener l) {}
		public ColumnInfo[] getColumns() throws Exception {
			ColumnInfo[] a = new ColumnInfo[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < a.length; i++)
				a[i] = new ColumnInfo(rs.getMetaData(), i + 1);
			return a;
		}
		public boolean next() throws Exception { return rs.next(); }
		/**
		 * The reader's index is zero-based and JDBC's is one-based, hence the +1; the type
		 * argument is not used.
		 */
		public Object getColumnValue(int i, int type) throws Exception { return rs.getObject(i + 1); }
		/**
		 * Closing the statement also closes its result set under JDBC.
		 */
		public void close() throws Exception { s.close(); }
	}

	private static Connection table(String db) throws Exception {
		Connection c = SqlDialectJobsTest.derby(db);
		c.createStatement().execute("CREATE TABLE T (ID INT PRIMARY KEY, NAME VARCHAR(9))");
		c.createStatement().execute("INSERT INTO T VALUES (1, 'a'), (2, 'b'), (3, NULL)");
		return c;
	}

	private static String rows(List<ResultRow> rows, String... names) {
		StringBuilder sb = new StringBuilder();
		for (ResultRow r : rows) {
			for (String n : names)
				sb.append(r.get(n)).append(' ');
			sb.append(';');
		}
		return sb.toString();
	}

	@Test
	void queryWritesSchemaRecordsThenRows() throws Exception {
		Access access = new Access(table("query"));
		AttributeCache arc = new AttributeCache();
		arc.getRequest().put("query", "SELECT ID, NAME FROM T WHERE ID > ?");
		ParameterSet ps = new ParameterSet();
		ps.put("1", 1);
		arc.putObject("parameters", ps);
		arc.putObject("dataaccess", access);
		arc.putObject("connection", new ConnectionProperties());
		new QueryExecutor().run(arc);
		// Schema records come first, one per column with Ordinal, @isschema, ColumnName and
		// DataTypeName. Data rows follow, keyed by lowercased column name. ID > 1 leaves IDs 2 and
		// 3, and NAME of 3 is null.
		assertEquals("0 true ID integer null null ;1 true NAME string null null ;null null null null 2 b ;null null null null 3 null ;",
				rows(arc.getRows(), "Ordinal", "@isschema", "ColumnName", "DataTypeName", "id", "name"));
		// A column name given three times.
		AttributeCache same = new AttributeCache();
		same.getRequest().put("query", "SELECT ID, ID, NAME, ID FROM T WHERE ID > ?");
		same.putObject("parameters", ps);
		same.putObject("dataaccess", access);
		new QueryExecutor().run(same);
		// Four selected columns give four schema records at indexes 0 to 3, so the data rows sit
		// at 4 and 5; "id" still reads the ID value.
		assertEquals("2 b ;3 null ;", rows(same.getRows().subList(4, 6), "id", "name"));

		arc = new AttributeCache();
		arc.getRequest().put("id", "7");
		arc.setValue("rows@next", "tok");
		// Here the query is given as an already parsed request, and the command built from it
		// carries the query id, the request value "id" and the "rows@next" value as parameters.
		arc.putObject("query", ImportRequest.parse("SELECT ID FROM T WHERE ID = ?"));
		arc.putObject("parameters", ps);
		arc.putObject("queryid", "q1");
		arc.putObject("dataaccess", access);
		new QueryExecutor().run(arc);
		// The parameter set binds 1, so ID = 1 yields one row.
		assertEquals("1 ;", rows(arc.getRows(), "id"));
		assertEquals("q1 1 7 tok", access.last.getQueryId() + " " + access.last.getKind() + " " + access.last.getParameters().get("id") + " "
				+ access.last.getParameters().get("rows@next"));

		AttributeCache bad = new AttributeCache();
		bad.getRequest().put("query", "SELEC x");
		assertThrows(EvaluationException.class, () -> new QueryExecutor().run(bad));
	}

	@Test
	void loaderFetchesThePageOfRows() throws Exception {
		ExecutionContext ctx = new ExecutionContext(new Access(table("loader")), ImportRequest.parse("SELECT ID, NAME FROM T ORDER BY ID"));
		// Offset 1 with limit 1 over IDs 1 to 3 yields just the second row.
		ctx.offset = 1;
		ctx.limit = 1;
		ResultRows r = new QueryResultLoader(new ConnectionProperties()).fetchResult(ctx);
		assertEquals("NAME 1 [2, b]", r.columns[1].getColumnName() + " " + r.rows.size() + " " + List.of(r.rows.get(0)));
	}

	private static ParameterList params(Object... values) {
		ParameterList list = new ParameterList();
		List.of(values).forEach(v -> list.add(new Parameter(v)));
		return list;
	}

	@Test
	void batchRunsInOneTransactionAndIsLogged() throws Exception {
		Connection c = table("batch");
		ConnectionProperties p = new ConnectionProperties();
		// Verbosity 4 is set so the batch log lines below are written.
		p.putProperty("verbosity", "4");
		p.setLogger(new Session());
		p.setJdbcConnection(c);
		p.addLayer(new JdbcBatchLayer(c));
		p.addLayer(new ConnectionLayer());
		List<String> log = new ArrayList<>();
		Logger logger = Logger.getLogger("ZaltaFen.session");
		logger.setLevel(Level.ALL);
		// The filter records each message and returns false, so records are collected here but not
		// published further.
		logger.setFilter(r -> log.add(r.getMessage()) && false);
		try {
			LoggingBatchStatement b = new LoggingBatchStatement(p);
			c.createStatement().execute("CREATE TABLE LEDGER (ID INT)");
			ImportRequest ins = ImportRequest.parse("INSERT INTO T (ID, NAME) VALUES (?, ?)");
			// Both parameter sets use the same INSERT and form one group, so its query is logged
			// once and the group reports two operations.
			b.addParameterBatch(null, ins, params(4, "d"));
			b.addParameterBatch(null, ins, params(5, SqlNull.EXPLICIT));
			b.addBatch(null, ImportRequest.parse("INSERT INTO LEDGER (ID) VALUES (1)"));
			b.addBatch(null, ImportRequest.parse("UPDATE T SET NAME = 'z' WHERE ID > 1"));
			// SQL that is not parsed is logged as it is.
			b.addBatch(null, ImportRequest.parse("INSERT INTO LEDGER VALUES (2)"));
			// One count per statement: the two parameter inserts, the LEDGER insert, the UPDATE
			// hitting IDs 2 to 5 (four rows), and the unparsed insert.
			assertArrayEquals(new int[] { 1, 1, 1, 4, 1 }, b.executeBatch());
			assertTrue(c.getAutoCommit());
			// A second connection sees five rows, so the batch was committed, and auto-commit is
			// back on afterwards.
			try (Connection other = SqlDialectJobsTest.derby("batch")) {
				assertEquals("5;", SqlDialectJobsTest.rows(other, "SELECT COUNT(*), '' FROM T"));
			}
			assertEquals(1, log.stream().filter(m -> m.equals("BATCH: Batch 1 query: INSERT INTO T (ID, NAME) VALUES (?, ?)")).count());
			assertTrue(log.contains("BATCH: Inserted data. Parameters:5,EXPLICIT_NULL."));
			assertTrue(log.contains("BATCH: Executed batch INSERT on [T]. Operations: 2. Affected rows: 2. Failures: 0."));
			assertTrue(log.contains("BATCH: Executed batch INSERT on [LEDGER]. Operations: 1. Affected rows: 1. Failures: 0."));
			assertTrue(log.contains("BATCH: Executed batch UPDATE on [T]. Operations: 1. Affected rows: 4. Failures: 0."));
			assertTrue(log.contains("BATCH: Executing general addbatch operation. Query:INSERT INTO LEDGER VALUES (2)."));
			assertTrue(log.contains("BATCH: Executed batch UNKNOWN on [UNKNOWN TABLE]. Operations: 1. Affected rows: 1. Failures: 0."));

			b.addBatch(null, ImportRequest.parse("INSERT INTO T (ID, NAME) VALUES (6, 'f')"));
			// ID 1 already exists, so this insert fails; the count of 5 afterwards shows the
			// insert of ID 6 was rolled back with it.
			b.addBatch(null, ImportRequest.parse("INSERT INTO T (ID, NAME) VALUES (1, 'x')"));
			CatalogException e = assertThrows(CatalogException.class, b::executeBatch);
			assertTrue(e.getCause() instanceof BatchUpdateException);
			// The BatchUpdateException from JDBC is wrapped in a CatalogException of category
			// BULK.
			assertEquals(ErrorCategory.BULK, e.getCategory());
			assertTrue(c.getAutoCommit());
			assertEquals("5;", SqlDialectJobsTest.rows(c, "SELECT COUNT(*), '' FROM T"));
		} finally {
			logger.setFilter(null);
		}
	}
}
