package ZaltaFen;

/**
 * An error code and its message.
 */
public class ErrorInfo
{
	final int code;
	final String message;

	public ErrorInfo(int code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public ErrorInfo(ErrorCategory category, String message)
	{
		// The category is dropped and the code is 0.
		this(0, message);
	}
}
