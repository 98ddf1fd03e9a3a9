package ZaltaFen;

/**
 * The request an action runs for.
 */
public class ImportRequest implements ConnectionSettings
{
	OperationType operation;

	public OperationType getOperation()
	{
		return operation;
	}

	public OperationType getOperationType()
	{
		return operation;
	}
}
