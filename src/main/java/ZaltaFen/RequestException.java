package ZaltaFen;

/**
 * A failed request to the service; the code is the HTTP status, or 0.
 */
public class RequestException extends CatalogException
{
	/**
	 * Only the code and message are kept; calling setRetryable changes nothing on this object.
	 */
	public RequestException(int code, String message)
	{
		super(code, message);
	}

	/**
	 * Whether the call may be tried again is read from the message (AssetsRequestUtils.isRetryable),
	 * so the flag is not kept.
	 */
	public void setRetryable(boolean retryable)
	{
	}
}
