/*
 * Applies OrderByPushdownRule to small SELECT * statements and reads back the planned query. It
 * checks the outer ORDER BY, the derived table that wraps the source, the ORDER BY pushed into it,
 * the pushed positions recorded in the query context, and the derived query's mode. Other tests
 * mark items as already pushed, disable the rule, or add select items and WHERE shapes that make
 * the rule return null.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class OrderByPushdownJobsTest {
	private static TableReference ref(String name) {
		return TableReference.named(name).build();
	}

	/**
	 * Builds SELECT * over db.t aliased q, ordered by the given names; the second item is DESC and
	 * each position is its list index.
	 */
	private static SelectStatement select(String... order) {
		SelectStatement s = new SelectStatement();
		s.table = TableReference.named("t").inDatabase("db").build();
		s.alias = "q";
		s.getSelectItems().add(ref("*"));
		for (int i = 0; i < order.length; i++)
			s.orderItems.add(new OrderItem(ref(order[i]), i == 1 ? "DESC" : "ASC", null, i));
		return s;
	}

	private static PlannedQuery plan(RuleContext ctx, QueryContext qc) throws Exception {
		return (PlannedQuery) new OrderByPushdownRule(ctx).apply(ctx, qc);
	}

	private static PlannedQuery plan(QueryStatement s) throws Exception {
		return plan(new RuleContext(s), new QueryContext());
	}

	private static String names(NodeList<OrderItem> items) {
		StringBuilder sb = new StringBuilder();
		for (OrderItem o : items)
			sb.append(((TableReference) o.getExpression()).getName()).append(' ').append(o.getDirection()).append(o.getPosition()).append(';');
		return sb.toString();
	}

	/** The derived table's ORDER BY | the outer one | the pushed positions | the derived query's mode. */
	private static String pushed(RuleContext ctx) throws Exception {
		QueryContext qc = new QueryContext();
		PlannedQuery outer = plan(ctx, qc);
		PlannedQuery inner = ((TableReference) outer.getSource()).getQuery();
		// The context property holds the pushed positions as a comma-terminated list, or null when
		// nothing was pushed.
		return names(inner.getOrderBy()) + "|" + names(outer.getOrderBy()) + "|" + qc.getProperties().get("__partially_pushed_order_by_items__") + "|" + inner.mode;
	}

	@Test
	void orderByIsPushedIntoADerivedTable() throws Exception {
		SelectStatement s = select("a", "b");
		// Both items go down, and the outer query keeps its full ORDER BY as well.
		assertEquals("a ASC0;b DESC1;|a ASC0;b DESC1;|0,1,|Deferred", pushed(new RuleContext(s)));
		PlannedQuery outer = plan(s);
		TableReference derived = (TableReference) outer.getSource();
		// The derived table takes the alias as its name and the source table's database.
		assertEquals("q db 3", derived.getName() + " " + derived.getDatabaseName() + " " + derived.getQuery().getColumns().size());
		// The outer ORDER BY holds different expression objects from the statement's own items.
		assertNotSame(s.orderItems.get(0).getExpression(), outer.getOrderBy().get(0).getExpression());
	}

	@Test
	void onlyTheLeadingItemsBeforeAPushedOneArePushed() throws Exception {
		SelectStatement s = select("a", "b", "c");
		RuleContext ctx = new RuleContext(s);
		// Item 1 is already pushed, so only item 0 ahead of it is pushed here; a source
		// requirement returning true switches the mode to Immediate.
		ctx.getPushedItems(ClauseType.OrderBy).add(s.orderItems.get(1));
		ctx.sources.put(s.table, (SourceRequirement) () -> true);
		assertEquals("a ASC0;|a ASC0;b DESC1;c ASC2;|0,|Immediate", pushed(ctx));
		ctx = new RuleContext(select("a", "b"));
		// With the rule disabled the derived table gets no ORDER BY and the property is never set.
		ctx.enabled = false;
		assertEquals("|a ASC0;b DESC1;|null|Deferred", pushed(ctx));
	}

	@Test
	void ruleGivesUpOnOtherSelects() throws Exception {
		SelectStatement s = select("a");
		// An extra select item, an aggregate item, or a comparison in WHERE each make the rule
		// return null.
		s.getSelectItems().add(ref("x"));
		assertNull(plan(s));
		s = select("a");
		s.getSelectItems().set(0, TableReference.named("n").aggregate(true).build());
		assertNull(plan(s));
		s = select("a");
		s.whereExpression = new ComparisonExpression(ref("a"), ComparisonOperator.EQUAL, ref("b"));
		assertNull(plan(s));
		// A bare reference as WHERE is kept as one pushdown filter instead.
		s.whereExpression = ref("flag");
		assertEquals(1, plan(s).getPushdownFilters().size());
		// A statement that is not a SelectStatement is not planned.
		assertNull(plan(new QueryStatement()));
	}
}
