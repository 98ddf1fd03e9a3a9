package ZaltaFen;

/**
 * Picks the action that runs an operation.
 */
public interface OperationProvider
{
	ImportAction create(ConnectionProperties properties, ConnectionSettings settings, ConnectionFactory factory) throws CatalogException;
}
