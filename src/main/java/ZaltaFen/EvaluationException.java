package ZaltaFen;

/**
 * An error met while a statement, expression or template is evaluated.
 */
public class EvaluationException extends Exception
{
	public EvaluationException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying error as the cause, so its stack trace stays attached.
	 */
	public EvaluationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
