/*
 * Checks the CREATE LOCAL/DERIVED VIEW parser and its error messages, the splitting of
 * bracket-quoted identifiers, and the JSON file that UserDefinedViewWriter builds from its views.
 * It also checks that ResultWrapper forwards scrolling calls to the reader it wraps. The writer is
 * used in the order open, writeView, close; the file is checked after close, and bad paths fail at
 * close.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqlStatementJobsTest {
	@Test
	void createLocalViewParsesAndClones() throws Exception {
		CreateTableOrView s = new CreateTableOrView(new SqlParser("CREATE LOCAL VIEW IF NOT EXISTS c.s.v"), new StatementContext());
		for (CreateTableOrView c : List.of(s, (CreateTableOrView) s.clone()))
			assertEquals("LOCAL VIEW v c true", c.getTableType() + " " + c.tableName + " " + c.catalog + " " + c.isIfNotExists());
		assertSame(s.getContext(), ((CreateTableOrView) s.clone()).getContext());
		// Keywords are matched regardless of case, brackets are taken off the name, and an
		// unqualified name leaves the catalog null.
		s = new CreateTableOrView(new SqlParser("create derived view [my view]"), null);
		assertEquals("DERIVED VIEW my view false null", s.getTableType() + " " + s.tableName + " " + s.isIfNotExists() + " " + s.catalog);
	}

	@Test
	void createStatementErrors() {
		assertEquals("Expected VIEW but found FOO.", parseError("CREATE FOO x"));
		assertEquals("Expected table name but statement ended prematurely.", parseError("CREATE TABLE"));
		assertEquals("Expected table name but found (.", parseError("CREATE TABLE (a)"));
	}

	private static String parseError(String sql) {
		return assertThrows(Exception.class, () -> new CreateTableOrView(new SqlParser(sql), null)).getMessage();
	}

	@Test
	void identifiersGiveTheirPartsAndQuoting() {
		// Each case pairs an input with the expected quote mode and unquoted value; the value of a
		// name without a closing bracket part, and the value of an empty name, are null.
		String[][] cases = { { "[a].[b]", "4 a].[b" }, { "[a].b", "3 a].b" }, { "a.[b]", "2 a.[b" }, { "a.[b].c", "5 a.[b].c" },
				{ "[a]", "0 null" }, { "a.b", "1 a.b" }, { "[a]]x].b", "1 [a]]x].b" }, { "", "0 null" } };
		for (String[] c : cases) {
			ParsedIdentifier p = ParsedIdentifier.parse(c[0], "e", true);
			assertEquals(c[1], p.quoteMode + " " + p.unquotedValue, c[0]);
		}
		// With the last argument false the brackets are kept and the second argument is put in
		// extra.
		ParsedIdentifier p = ParsedIdentifier.parse("[x]", "e", false);
		assertEquals("1 [x] e", p.quoteMode + " " + p.unquotedValue + " " + p.extra);
		assertNull(ParsedIdentifier.parse(null, "e", true).originalValue);
	}

	@Test
	void viewsAreDefinedAsOneJsonText(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("views.json");
		Session session = new Session();
		UserDefinedViewWriter w = new UserDefinedViewWriter(file.toString(), session);
		w.open();
		assertTrue(session.isOpen());
		w.writeView("v1", "SELECT 1");
		w.writeView("v\"2", "SELECT 'a\\b'");
		w.close();
		String n = StringUtil.NEWLINE;
		// Views form one JSON object indented with tabs; quotes and backslashes in names and
		// queries are escaped, and lines end with StringUtil.NEWLINE.
		assertEquals("{" + n + "\t\"v1\":{" + n + "\t\t\"query\":\"SELECT 1\"" + n + "\t}," + n + "\t\"v\\\"2\":{" + n
				+ "\t\t\"query\":\"SELECT 'a\\\\b'\"" + n + "\t}" + n + "}", Files.readString(file));
		assertFalse(session.isOpen());
		// Opening and closing again without writing leaves the earlier views in the file.
		w.open();
		w.close();
		assertTrue(Files.readString(file).contains("v1"));
		for (String bad : new String[] { dir + "/../x.json", dir + "/no/x.json" }) {
			UserDefinedViewWriter b = new UserDefinedViewWriter(bad, session);
			b.open();
			b.writeView("v", "SELECT 1");
			// Both a path leaving the folder and one in a missing folder fail only when closed,
			// with CatalogException.
			assertThrows(CatalogException.class, b::close);
		}
	}

	@Test
	void resultWrapperPassesScrollingOn() throws Exception {
		StringBuilder calls = new StringBuilder();
		Object inner = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ResultReader.class, ScrollableReader.class },
				(proxy, m, args) -> {
					calls.append(m.getName()).append(args == null ? "" : args[0]).append(' ');
					// The proxy records each call with its first argument and returns true for
					// boolean methods and 7 for int methods, so getRow plus getRowCount gives 14.
					return m.getReturnType() == boolean.class ? true : m.getReturnType() == int.class ? 7 : null;
				});
		ResultWrapper w = new ResultWrapper((ScrollableReader) inner, 0);
		w.moveBy(-1);
		assertTrue(w.isScrollable() && w.seek(3) && w.getRow() + w.getRowCount() == 14 && w.isBeforeFirst() && w.isAfterLast() && w.next());
		w.close();
		// Each call reaches the wrapped reader once and in the order made.
		assertEquals("moveBy-1 seek3 getRow getRowCount isBeforeFirst isAfterLast next close ", calls.toString());
	}
}
