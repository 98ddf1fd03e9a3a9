package ZaltaFen;

/**
 * A reference by name to a column, a table (or all of its columns) or a derived table, which is a
 * planned query.
 */
public class TableReference extends Item implements Expression, TableNode
{
	private final String name;
	private String database;
	private PlannedQuery query;
	private boolean aggregate;

	private TableReference(String name)
	{
		super(null);
		this.name = name;
	}

	public static Builder named(String name)
	{
		return new Builder(new TableReference(name));
	}

	public String getName()
	{
		return name;
	}

	public PlannedQuery getQuery()
	{
		return query;
	}

	@Override
	public String getDatabaseName()
	{
		return database;
	}

	public boolean isAggregate()
	{
		return aggregate;
	}

	@Override
	public Object evaluate(EvaluationContext context, Row input) throws Exception
	{
		throw new EvaluationException("The reference " + name + " has no value until it is bound to its source.");
	}

	@Override
	public boolean isConstant()
	{
		return false;
	}

	public static class Builder
	{
		private final TableReference reference;

		Builder(TableReference reference)
		{
			this.reference = reference;
		}

		public Builder withQuery(PlannedQuery query)
		{
			reference.query = query;
			return this;
		}

		public Builder inDatabase(String database)
		{
			reference.database = database;
			return this;
		}

		public Builder aggregate(boolean aggregate)
		{
			reference.aggregate = aggregate;
			return this;
		}

		public TableReference build()
		{
			return reference;
		}
	}

	@Override
	public Object getSubquery()
	{
		return query;
	}
}
