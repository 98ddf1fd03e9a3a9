package ZaltaFen;

/**
 * A failed request to the service; the code is the HTTP status, or 0.
 */
public class RequestException extends CatalogException
{
	private boolean retryable = true;

	public RequestException(int code, String message)
	{
		super(code, message);
	}

	public void setRetryable(boolean retryable)
	{
		this.retryable = retryable;
	}

	public boolean isRetryable()
	{
		return retryable;
	}
}
