package ZaltaFen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * What a planner rule works on: the statement, the source of each table, the items already pushed
 * down by clause, and whether push-down is on (unset: the caller's default).
 */
public class RuleContext
{
	private final QueryStatement statement;
	final Hashtable<TableNode, Object> sources = new Hashtable<TableNode, Object>();
	private final Hashtable<ClauseType, List<Object>> pushed = new Hashtable<ClauseType, List<Object>>();
	/**
	 * null means unset, and isEnabled then gives the caller's default.
	 */
	Boolean enabled;

	public RuleContext(QueryStatement statement)
	{
		this.statement = statement;
	}

	public QueryStatement getStatement()
	{
		return statement;
	}

	public Object getSource(TableNode table)
	{
		return sources.get(table);
	}

	public List<Object> getPushedItems(ClauseType clause)
	{
		// Created on first ask and kept, so items added to the returned list stay recorded for
		// that clause.
		return pushed.computeIfAbsent(clause, c -> new ArrayList<Object>());
	}

	public boolean isEnabled(boolean defaultValue)
	{
		return enabled == null ? defaultValue : enabled;
	}
}
