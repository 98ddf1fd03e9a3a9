package ZaltaFen;

/**
 * An action of the connector: it reads its input from the record of the factory and writes its
 * rows there.
 */
public interface ImportAction
{
	/**
	 * Failures come back as EvaluationException.
	 */
	void process(ConnectionProperties connection, ImportRequest request, ConnectionFactory factory) throws EvaluationException;
}
