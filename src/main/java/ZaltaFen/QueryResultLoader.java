/*
 * Runs the query through the base class and returns its rows after passing them through a
 * ResultProcessor with the same execution context.
 */
package ZaltaFen;

public class QueryResultLoader extends SelectStatementBase
{
    public QueryResultLoader(final DatabaseHandle dbHandle) {
        super(dbHandle);
    }
    
    public ResultRows fetchResult(final ExecutionContext context) throws Exception {
        ResultRows rows = this.executeQuery(context);
        final ResultProcessor processor = new ResultProcessor(rows);
        rows = processor.process(context);
        return rows;
    }
}
