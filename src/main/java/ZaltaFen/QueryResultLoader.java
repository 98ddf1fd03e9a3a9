package ZaltaFen;

public class QueryResultLoader extends SelectStatementBase
{
    public QueryResultLoader(final DatabaseHandle dbHandle) {
        super(dbHandle);
    }
    
    /**
     * Runs the query and then passes the rows through a ResultProcessor before returning them.
     */
    public ResultRows fetchResult(final ExecutionContext executor) throws Exception {
        ResultRows rows = this.executeQuery(executor);
        final ResultProcessor processor = new ResultProcessor(rows);
        rows = processor.process(executor);
        return rows;
    }
}
