package ZaltaFen;

/**
 * An operation run on the record that holds its input and takes its output.
 */
interface OperationProcessor
{
	String getName();

	/**
	 * Reads its input from the record and writes its results back into the same record.
	 */
	void run(AttributeCache record) throws EvaluationException;
}
