package ZaltaFen;

/**
 * Receives each record a reader parses from a reply.
 */
public interface CatalogProvider
{
	/**
	 * May throw to report a record it cannot take.
	 */
	void onRecord(JsonRecord record) throws EvaluationException;
}
