package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class OrderByPushdownJobsTest {
	private static TableReference ref(String name) {
		return TableReference.named(name).build();
	}

	private static SelectStatement select(String... order) {
		SelectStatement s = new SelectStatement();
		s.table = TableReference.named("t").inDatabase("db").build();
		s.alias = "q";
		s.getSelectItems().add(ref("*"));
		for (int i = 0; i < order.length; i++)
			s.orderItems.add(new OrderItem(ref(order[i]), i == 1 ? "DESC" : "ASC", null, i));
		return s;
	}

	private static String names(NodeList<OrderItem> items) {
		StringBuilder sb = new StringBuilder();
		for (OrderItem o : items)
			sb.append(((TableReference) o.getExpression()).getName()).append(' ').append(o.getDirection()).append(o.getPosition()).append(';');
		return sb.toString();
	}

	@Test
	void orderByIsPushedIntoADerivedTable() throws Exception {
		SelectStatement s = select("a", "b");
		RuleContext ctx = new RuleContext(s);
		QueryContext qc = new QueryContext();
		PlannedQuery outer = (PlannedQuery) new OrderByPushdownRule(ctx).apply(ctx, qc);
		TableReference derived = (TableReference) outer.getSource();
		assertEquals("q db", derived.getName() + " " + derived.getDatabaseName());
		PlannedQuery inner = derived.getQuery();
		assertEquals("a ASC0;b DESC1;", names(inner.getOrderBy()));
		assertEquals("a ASC0;b DESC1;", names(outer.getOrderBy()));
		assertNotSame(s.orderItems.get(0).getExpression(), outer.getOrderBy().get(0).getExpression());
		assertEquals(3, inner.getColumns().size());
		assertEquals("0,1,", qc.getProperties().get("__partially_pushed_order_by_items__"));
		assertEquals(PlannedQuery.ExecutionMode.Deferred, inner.mode);
	}

	@Test
	void onlyTheLeadingItemsBeforeAPushedOneArePushed() throws Exception {
		SelectStatement s = select("a", "b", "c");
		RuleContext ctx = new RuleContext(s);
		ctx.getPushedItems(ClauseType.OrderBy).add(s.orderItems.get(1));
		ctx.sources.put(s.table, (SourceRequirement) () -> true);
		QueryContext qc = new QueryContext();
		PlannedQuery outer = (PlannedQuery) new OrderByPushdownRule(ctx).apply(ctx, qc);
		PlannedQuery inner = ((TableReference) outer.getSource()).getQuery();
		assertEquals("a ASC0;", names(inner.getOrderBy()));
		assertEquals("a ASC0;b DESC1;c ASC2;", names(outer.getOrderBy()));
		assertEquals("0,", qc.getProperties().get("__partially_pushed_order_by_items__"));
		assertEquals(PlannedQuery.ExecutionMode.Immediate, inner.mode);

		s = select("a", "b");
		ctx = new RuleContext(s);
		ctx.enabled = false;
		qc = new QueryContext();
		outer = (PlannedQuery) new OrderByPushdownRule(ctx).apply(ctx, qc);
		assertEquals(0, ((TableReference) outer.getSource()).getQuery().getOrderBy().size());
		assertEquals("a ASC0;b DESC1;", names(outer.getOrderBy()));
		assertNull(qc.getProperties().get("__partially_pushed_order_by_items__"));
	}

	@Test
	void ruleGivesUpOnOtherSelects() throws Exception {
		SelectStatement s = select("a");
		s.getSelectItems().add(ref("x"));
		assertNull(new OrderByPushdownRule(new RuleContext(s)).apply(new RuleContext(s), new QueryContext()));
		s = select("a");
		s.getSelectItems().set(0, TableReference.named("n").aggregate(true).build());
		assertNull(new OrderByPushdownRule(new RuleContext(s)).apply(new RuleContext(s), new QueryContext()));
		s = select("a");
		s.whereExpression = new ComparisonExpression(ref("a"), ComparisonOperator.EQUAL, ref("b"));
		assertNull(new OrderByPushdownRule(new RuleContext(s)).apply(new RuleContext(s), new QueryContext()));
		s.whereExpression = ref("flag");
		QueryContext qc = new QueryContext();
		PlannedQuery outer = (PlannedQuery) new OrderByPushdownRule(new RuleContext(s)).apply(new RuleContext(s), qc);
		assertEquals(1, outer.getPushdownFilters().size());
		assertNull(new OrderByPushdownRule(new RuleContext(new QueryStatement())).apply(new RuleContext(new QueryStatement()), qc));
	}
}
