package ZaltaFen;

/**
 * Statement on a table or a view, with an optional IF NOT EXISTS clause.
 */
public class CreateTableOrView extends SqlStatement {
	/**
	 * Set by an "IF NOT EXISTS" clause.
	 */
	private boolean ifNotExists = false;

	public boolean isIfNotExists() {
		return ifNotExists;
	}

	private String tableType = "TABLE";

	public CreateTableOrView(StatementContext parent) {
		super(parent);
	}

	@Override
	public void generate(SqlGenerator generator) throws Exception {

	}

	/**
	 * The first token is consumed as the leading keyword. The next token picks TABLE, LOCAL VIEW,
	 * DERIVED VIEW or plain VIEW; anything else must be VIEW or parsing fails.
	 */
	public CreateTableOrView(SqlParser parser, StatementContext parent) throws Exception {
		super(parent);

		parser.next();
		SqlToken token = parser.peek();
		if (token.is("TABLE")) {
			parser.next();
			tableType = "TABLE";
		} else if (token.is("LOCAL")) {
			parser.next();

			parser.expect("VIEW");

			tableType = "LOCAL VIEW";

		} else if (token.is("DERIVED")) {
			parser.next();

			parser.expect("VIEW");

			tableType = "DERIVED VIEW";

		} else {
			parser.expect("VIEW");

			tableType = "VIEW";

		}

		parseTarget(parser);
	}

	public Object clone() {
		// A null parent is passed; copyFrom then fills in all state, including the base-class
		// fields.
		CreateTableOrView copy = new CreateTableOrView(null);
		copy.copyFrom(this);
		return copy;
	}

	public String getTableType() {
		return tableType;
	}

	@Override
	protected void copyFrom(SqlStatement original) {
		super.copyFrom(original);

		CreateTableOrView source = (CreateTableOrView) original;
		this.ifNotExists = source.ifNotExists;
		this.tableType = source.tableType;
	}

	private void parseTarget(SqlParser parser) throws Exception {

		SqlToken peek = parser.peek();
		if (peek.is("IF")) {
			parser.next();
			parser.expect("NOT");
			parser.expect("EXISTS");
			ifNotExists = true;
			peek = parser.peek();
		}

		// Checked after the optional IF NOT EXISTS, so "... IF NOT EXISTS" with no name also gets
		// this message.
		if (peek.isEnd()) {
			throw parser.error(Messages
					.localize("Expected table name but statement ended prematurely."));
		}

		Item item = NameParser.parseTableName(parser, getContext());
		tableName = item.getName();

		// The catalog is resolved from the parsed catalog, schema and table name together.
		catalog = Item.create(item.getCatalog(), item.getSchema(), tableName).getCatalog();
	}

}
