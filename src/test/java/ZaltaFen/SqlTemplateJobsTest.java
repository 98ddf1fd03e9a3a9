/*
 * Checks the template layer: ConditionCheck tests built from "check" attributes, and
 * ValueFormatter picking values from a record by name, index, count, wildcard or linked table. It
 * covers named formatters that call registered string functions with evaluated parameters, and
 * HtmlTableFormatter output. The shared EvaluationContext holds the current item, named items,
 * tables and functions that these read. Most errors surface as FormatterException.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

class SqlTemplateJobsTest {
	private final EvaluationContext c = new EvaluationContext();
	private final ExceptionContext tag = new ExceptionContext("format");

	/**
	 * Takes name-value pairs in turn; a repeated name keeps every value, as "name" below holds x,
	 * y and z.
	 */
	static DataRecord record(String... pairs) {
		DataRecord r = new DataRecord();
		for (int i = 0; i < pairs.length; i += 2)
			r.put(pairs[i], pairs[i + 1]);
		return r;
	}

	boolean check(String... attributes) throws Exception {
		ExceptionContext ctx = new ExceptionContext("check");
		for (int i = 0; i < attributes.length; i += 2)
			ctx.attributes.add(new Attribute(attributes[i], attributes[i + 1]));
		// Builds a "check" context with the given attribute pairs and evaluates it against the
		// shared context.
		return new ConditionCheck(ctx).evaluate(c);
	}

	@Test
	void checkTestsValuesAndAttributes() throws Exception {
		c.item = record("flag", "FALSE", "name", "n", "empty", "");
		c.items.put("other", record("x", "1"));
		// A bracketed value is looked up in the current item; "FALSE" and a missing field are
		// false while the literal 0 is true.
		assertFalse(check("value", "[flag]"));
		assertTrue(check("value", "0"));
		assertFalse(check("value", "[missing]"));
		assertTrue(check("attr", "name"));
		assertFalse(check("attr", "empty"));
		// "item" switches the lookup to a named record, where "name" is absent and "x" is set.
		assertFalse(check("attr", "name", "item", "other"));
		assertTrue(check("attr", "x", "item", "other"));
		// "attr" with "value", or "item" alone, is refused.
		assertThrows(FormatterException.class, () -> check("attr", "name", "value", "1"));
		assertThrows(FormatterException.class, () -> check("item", "other"));
		Exception e = assertThrows(FormatterException.class, () -> check("foo", "1"));
		assertTrue(e.getMessage().endsWith("Unknown attribute foo."));
	}

	@Test
	void formatterFormatsAttributesRecordsAndFeeds() throws Exception {
		DataRecord r = record("name", "x", "name", "y", "name", "z", "feed", "t");
		ValueFormatter f = new ValueFormatter(tag, "test");
		// "#n" picks the nth value counting from 1, a bare "#" gives the count (3), and an index
		// past the end gives an empty string.
		assertEquals("y", f.evaluate(c, r, true, "name#2", 2));
		assertEquals("3", f.evaluate(c, r, true, "name#", 2));
		assertEquals("", f.evaluate(c, r, true, "name#5", 2));
		assertEquals("x,y,z", f.evaluate(c, r, true, "name", 2));
		// With the flag true all values join with commas; false gives only the first.
		assertEquals("x", f.evaluate(c, r, false, "name", 2));
		// A trailing * matches names by prefix and prints name=value lines; a null name prints
		// every pair.
		assertEquals("feed=t\n", f.evaluate(c, r, true, "fe*", 2));
		assertEquals("name=x\nname=y\nname=z\nfeed=t\n", f.evaluate(c, r, true, null, 3));
		Exception e = assertThrows(FormatterException.class, () -> f.evaluate(c, r, true, "name#x", 2));
		assertTrue(e.getMessage().contains("Invalid array suffix x"));
		assertThrows(FormatterException.class, () -> f.evaluate(c, r, true, "a b", 2));

		c.tables.put("t", new Vector<>(java.util.List.of(record("a", "1"), record("a", "2"), record("a", "3"))));
		// With 4, the value of "feed" names a table in the context, whose rows are printed; a name
		// with no table fails.
		assertEquals("a=1\na=2\na=3\n", f.evaluate(c, r, true, "feed", 4));
		assertThrows(FormatterException.class, () -> f.evaluate(c, record("feed", "none"), true, "feed", 4));
	}

	@Test
	void namedFormattersAndStaticFunctionsGetTheirParameters() throws Exception {
		c.item = record("p", "!");
		Vector<ParameterExpression> params = new Vector<>();
		// The parameter text reads p from the current item, so "[p]?" evaluates to "!?".
		params.add(new ParameterExpression("[p]?", tag));
		c.functions.put("up", (StringFunction) (values, p) -> values[0].toUpperCase() + p[0]);
		ValueFormatter up = new ValueFormatter("up", params, "test", tag);
		// "up" uppercases the value and appends its first parameter, giving "X!?".
		assertEquals("X!?", up.evaluate(c, record("name", "x"), true, "name", 2));
		assertEquals("V!?", up.evaluateValue(c, "v"));
		assertEquals("!?", up.callFunction(c, "tplfn.tplfn", "join"));
		Exception e = assertThrows(FormatterException.class, () -> up.callFunction(c, "tplfn.tplfn", "nothing"));
		// An unknown static function fails with a message that shows the full call and its
		// parameter value.
		assertTrue(e.getMessage().contains("[ tplfn.tplfn.nothing(\"!?\") ]"));
		assertThrows(FormatterException.class, () -> new ValueFormatter("", null, "test", tag));
		// An empty formatter name fails at construction, an unregistered one only when evaluated.
		assertThrows(FormatterException.class, () -> new ValueFormatter("none", null, "test", tag).evaluateValue(c, "v"));
	}

	@Test
	void htmlTableListsSortedEscapedValues() throws Exception {
		DataSource rec = new DataSource();
		rec.put("b", "x<y");
		rec.put("a", "1");
		HtmlTableFormatter html = new HtmlTableFormatter();
		// Entries are listed sorted by key, and values are HTML-escaped, "<" becoming "&lt;".
		assertEquals("<table><tr><td>a</td><td>1</td></tr><tr><td>b</td><td>x&lt;y</td></tr></table>", html.htmlTable(rec));
		assertEquals("<html><body>", html.htmlHeader(rec, null));
		assertEquals("</body></html>", html.htmlFooter());
	}
}
