package ZaltaFen;

/**
 * Gathers statements and runs them together; each position keeps its update count or its error.
 */
public interface BatchStatement
{
	void addBatch(ExecutionContext context, ImportRequest request) throws Exception;

	void addParameterBatch(ExecutionContext context, ImportRequest request, ParameterList parameters) throws Exception;

	void clearBatch() throws Exception;

	int[] executeBatch() throws Exception;

	int getUpdateCount(int position);

	/**
	 * Gives the error for a position whose statement failed instead of giving an update count.
	 */
	Exception getException(int position);

	int getBatchSize();
}
