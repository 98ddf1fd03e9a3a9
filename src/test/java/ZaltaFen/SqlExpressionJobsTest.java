/*
 * Checks expression evaluation with SQL three-valued logic and numeric widening: row comparisons
 * with IN, NOT IN and DISTINCT FROM, the GREATEST and AVG result types, LAG over earlier rows,
 * window frame positioning, MIN and SelectiveEncoder aggregation, and a two-phase filter. It also
 * covers row-value equality and hashing, and QueryResult completeness. Aggregates are driven by
 * the same pattern: pickChild creates a state node, filterFrame feeds it one value at a time, and
 * finishFrame gives the result. ParseOptions(true) makes string comparison ignore case and
 * ParseOptions(false) keeps case.
 */
package ZaltaFen;

import static ZaltaFen.ComparisonOperator.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.*;
import org.junit.jupiter.api.Test;

class SqlExpressionJobsTest {
	private final EvaluationContext c = new EvaluationContext();

	/**
	 * A constant expression returning the given value for any context and row.
	 */
	static Expression v(Object value) {
		return new Expression() {
			public Object evaluate(EvaluationContext context, Row input) { return value; }
			public boolean isConstant() { return true; }
		};
	}

	static Object cmp(List<Expression> left, ComparisonOperator op, List<List<Expression>> right) throws Exception {
		return new ComparisonExpression(left, op, right).evaluate(new EvaluationContext(), (Row) null);
	}

	@Test
	void comparisonsFollowThreeValuedLogic() throws Exception {
		assertEquals(true, cmp(List.of(v(1), v(2)), IN, List.of(List.of(v(1), v(2)), List.of(v(3), v(4)))));
		assertEquals(false, cmp(List.of(v(1), v(2)), NOT_IN, List.of(List.of(v(1), v(2)))));
		// With (1, 2) NOT IN ((1, null)), the first item matches and the second is unknown, so the
		// result is null rather than true or false.
		assertNull(cmp(List.of(v(1), v(2)), NOT_IN, List.of(List.of(v(1), v(null)))));
		assertEquals(true, cmp(List.of(v(3)), IN, List.of(List.of(v(1), v(2)), List.of(v(3)))));
		// NOT DISTINCT FROM treats two nulls as equal and 1 as equal to 1L.
		assertEquals(true, cmp(List.of(v(1), v(null)), NOT_DISTINCT_FROM, List.of(List.of(v(1L), v(null)))));
		assertEquals(true, cmp(List.of(v(3)), NOT_DISTINCT_FROM, List.of(List.of(v(1)), List.of(v(3)))));
		assertEquals(false, cmp(List.of(v(3)), DISTINCT_FROM, List.of(List.of(v(1)), List.of(v(3)))));
		// A row of two values cannot be used with EQUAL against a list of rows and fails with
		// CatalogException.
		assertThrows(CatalogException.class, () -> cmp(List.of(v(1), v(2)), EQUAL, List.of(List.of(v(1), v(2)))));
		assertEquals(false, new ComparisonExpression(v(null), DISTINCT_FROM, v(null)).evaluate(c, (Row) null));
		assertEquals(true, new ComparisonExpression(v(1), DISTINCT_FROM, v(null)).evaluate(c, (Row) null));
		assertNull(new ComparisonExpression(v(1), EQUAL, v(null)).evaluate(c, (Row) null));
		// Mixed numbers compare by value: 2 equals 2.0 and 2 is not greater than 2.5.
		assertEquals(true, new ComparisonExpression(v(2), EQUAL, v(2.0)).evaluate(c, (Row) null));
		assertEquals(false, new ComparisonExpression(v(2), GREATER, v(2.5)).evaluate(c, (Row) null));
		ConstantExpression x = new ConstantExpression("x");
		assertEquals("x", x.evaluate(c, (ResultMetadata) null));
		ComparisonExpression same = new ComparisonExpression(x, EQUAL, new ConstantExpression("x"));
		assertEquals(true, same.evaluate(c, (Row) null));
		// Comparing two constant expressions gives a constant expression.
		assertTrue(same.isConstant());
	}

	static FunctionArgument arg(Object value, int type) {
		ExecutionResult result = new ExecutionResult(type, 0, 0, 0);
		return new FunctionArgument() {
			public Object evaluate(EvaluationContext context, RowData row) { return value; }
			public ExecutionResult getResultType(EvaluationContext context) { return result; }
		};
	}

	@Test
	void greatestAndAverageWidenTheirType() throws Exception {
		GreatestFunction g = new GreatestFunction(new FunctionInfo(), List.<SqlExpression>of(arg(3, Types.INTEGER), arg(2.5, Types.DOUBLE)));
		assertEquals(Types.DOUBLE, g.getResultType(c).dataType);
		// INTEGER and DOUBLE widen to DOUBLE, so the greatest value 3 comes back as 3.0.
		assertEquals(3.0, g.evaluate(c, null));
		// A null argument makes the whole result null, even when another argument is larger.
		assertNull(new GreatestFunction(null, List.<SqlExpression>of(arg(null, Types.INTEGER), arg(1, Types.INTEGER))).evaluate(c, null));
		Exception e = assertThrows(CatalogException.class, () -> new GreatestFunction(null, List.of()).getResultType(c));
		assertEquals("Invalid GREATEST expression.", e.getMessage());

		DataTypeInfo avg = new AverageFunction(new ParseTree(), List.of(arg(1, Types.INTEGER))).getResultType(c);
		// AVG of an INTEGER gives DOUBLE with precision 15, while a DECIMAL argument's own result
		// type object is returned as is.
		assertEquals(Types.DOUBLE, avg.typeId);
		assertEquals(15, avg.precision);
		FunctionArgument dec = arg(1, Types.DECIMAL);
		assertSame(dec.getResultType(c), new AverageFunction(new ParseTree(), List.of(dec)).getResultType(c));
	}

	static List<Object> lag(FunctionConfig cfg, Object... values) throws Exception {
		LagFunction f = new LagFunction(cfg, new ParseContext(), new ParseOptions(false));
		// pickChild creates the state that keeps earlier values between calls to filterFrame.
		TreeNode state = f.pickChild(new TreeNodeList(), 0, true);
		List<Object> out = new ArrayList<>();
		for (Object v : values)
			out.add(f.filterFrame(state, new Node(v)).getValue());
		return out;
	}

	@Test
	void lagReadsEarlierRows() throws Exception {
		// With default settings each row gets the value one row back, and the first row, having
		// none, gets null.
		assertEquals(Arrays.asList(null, 1, 2), lag(new FunctionConfig(), 1, 2, 3));
		FunctionConfig cfg = new FunctionConfig();
		cfg.arguments = List.of(new Node(1), new Node("0"));
		cfg.resultType = Types.INTEGER;
		// Offset 1 with default "0": the first row gets the default, converted to the INTEGER
		// result type as 0.
		assertEquals(List.of(0, 1, 2), lag(cfg, 1, 2, 3));
		FunctionConfig ignoreNulls = new FunctionConfig();
		ignoreNulls.options = Map.of("ignore_nulls", true);
		// With ignore_nulls, the null row is skipped as a source, so the third row still sees 1
		// rather than null.
		assertEquals(Arrays.asList(null, 1, 1), lag(ignoreNulls, 1, null, 3));
		FunctionConfig negative = new FunctionConfig();
		negative.arguments = List.of(new Node(-1));
		assertEquals(393217, assertThrows(CatalogException.class, () -> lag(negative, 1)).getCode());
	}

	@Test
	void windowFunctionKeepsOneFrameMovedByItsStart() throws Exception {
		AbstractWindowFunction f = new AbstractWindowFunction(null, "W", null) {
			protected WindowFrame createFrame(EvaluationScope s) { return getFrame(2, 9); }
			protected AggregateResult evaluateFrame(AggregateState s, WindowFrame w) { return null; }
			protected AggregateResult finishFrame(AggregateState s, WindowFrame w) { return null; }
		};
		assertEquals(0, f.getFrameStart());
		// prepare runs createFrame, whose getFrame(2, 9) moves the frame start from 0 to 2.
		f.prepare(null);
		assertEquals(2, f.getFrameStart());
		WindowFrame first = f.getFrame(2, 4);
		assertEquals(5, f.getFrame(5, 6).getStart());
		// After getFrame(5, 6) moved the start, asking again for (2, 4) returns a different frame
		// object.
		assertNotSame(first, f.getFrame(2, 4));
		assertTrue(f.isConstant());
	}

	static Node minOf(ParseOptions options, Object... values) throws Exception {
		ReportRequestProcessor min = new ReportRequestProcessor(null, null, options);
		TreeNode node = min.pickChild(new TreeNodeList(), 0, true);
		for (Object v : values)
			min.filterFrame(node, new Node(v));
		return min.finishFrame(node);
	}

	@Test
	void minAndSelectiveEncoderKeepTheirValues() throws Exception {
		assertEquals(3, minOf(new ParseOptions(false), 5, 3, 7).getValue());
		// A null value is ignored by MIN.
		assertEquals(3, minOf(new ParseOptions(false), 5, 3, null, 7).getValue());
		assertEquals("a", minOf(new ParseOptions(true), "a", "B").getValue());
		// Ignoring case, "a" comes before "B"; keeping case, uppercase "B" sorts first.
		assertEquals("B", minOf(new ParseOptions(false), "a", "B").getValue());

		Date date = new Date(0);
		SelectiveEncoder enc = new SelectiveEncoder(null, null, null);
		TreeNode frame = enc.pickChild(new TreeNodeList(), 0, true);
		for (Object v : Arrays.asList(null, "x", date))
			enc.filterFrame(frame, new Node(v));
		// The null is left out and the remaining values are kept in input order.
		assertEquals(List.of("x", date), enc.finishFrame(frame).getValue());
		SelectiveEncoder other = new SelectiveEncoder(null, null, null);
		TreeNode dropped = other.pickChild(new TreeNodeList(), 0, true);
		other.filterFrame(dropped, new Node(date));
		other.filterFrame(dropped, new Node("x"));
		// Fed the date first and then the string, the encoder ends with an empty result.
		assertTrue(other.finishFrame(dropped).isEmpty());
	}

	static RowValueRecord row(ParseOptions options, Object... values) {
		RowValueRecord r = new RowValueRecord(options);
		for (Object v : values)
			r.addItem(new Node(v));
		return r;
	}

	@Test
	void twoPhaseFilterYieldsItemsOfBothPhases() throws Exception {
		ParseOptions o = new ParseOptions(false);
		List<List<LbeList>> phases = List.of(List.of(row(o, "a"), row(o, "b"), row(o, "c")), List.of(row(o, "b"), row(o, "c"), row(o, "d")));
		// The supplier gives one iterator per phase index and null after phase 1, ending the
		// input; only rows present in both phases are returned.
		TwoPhaseFilter f = new TwoPhaseFilter(null, null, null, null, i -> i < 2 ? phases.get(i).iterator() : null, false, o);
		assertEquals(row(o, "b"), f.nextMatch(null, null));
		assertEquals(row(o, "c"), f.nextMatch(null, null));
		assertNull(f.nextMatch(null, null));
		List<List<LbeList>> numbers = List.of(List.of(row(o, 2), row(o, 5)), List.of(row(o, 2.0), row(o, 5)));
		f = new TwoPhaseFilter(null, null, null, null, i -> i < 2 ? numbers.get(i).iterator() : null, false, o);
		// 2 and 2.0 match across phases, and the row from the first phase is returned.
		assertEquals(row(o, 2), f.nextMatch(null, null));
		assertEquals(row(o, 5), f.nextMatch(null, null));
	}

	@Test
	void rowsCompareByValueAndResultsOnlyLoseCompleteness() {
		ParseOptions ci = new ParseOptions(true), cs = new ParseOptions(false);
		assertEquals(row(ci, "A", 1), row(ci, "a", 1));
		assertEquals(row(ci, "A", 1).hashCode(), row(ci, "a", 1).hashCode());
		// Equal rows must hash alike, so case-insensitive strings and 2 versus 2.0 give the same
		// hash.
		assertEquals(row(ci, "A", 2).hashCode(), row(ci, "a", 2.0).hashCode());
		assertNotEquals(row(cs, "A", 1), row(cs, "a", 1));
		assertEquals(row(cs, "a", 1).hashCode(), row(cs, "a", 1).hashCode());
		// Rows of different length are never equal.
		assertNotEquals(row(cs, "a"), row(cs, "a", 1));

		QueryResult r = new QueryResult(Completeness.Complete);
		r.updateState(Completeness.Partial);
		r.updateState(Completeness.Complete);
		// Completeness only goes down: Partial is not raised back to Complete, and None is not
		// raised back to Partial.
		assertEquals(Completeness.Partial, r.getState());
		r.updateState(Completeness.None);
		r.updateState(Completeness.Partial);
		assertEquals(Completeness.None, r.getState());
	}
}
