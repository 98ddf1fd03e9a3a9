package ZaltaFen;

import java.util.List;

/**
 * Works on the rows after they are read: keeps the page the context asks for.
 */
public class ResultProcessor
{
	private final ResultRows rows;

	public ResultProcessor(ResultRows rows)
	{
		this.rows = rows;
	}

	public ResultRows process(ExecutionContext context)
	{
		// Both ends are clamped to the row count, so an offset past the end gives an empty page; a
		// limit of 0 or less means no limit. E.g. 10 rows, offset 8, limit 5: rows 8 and 9.
		int from = Math.min(context.offset, rows.rows.size());
		int to = context.limit > 0 ? Math.min(from + context.limit, rows.rows.size()) : rows.rows.size();
		// subList is a view, so the page shares the source's list.
		List<Object[]> page = rows.rows.subList(from, to);
		return new ResultRows(rows.columns, page);
	}
}
