package ZaltaFen;

public class ExceptionUtil
{
	/**
	 * The request error that tells of the catalog error with the message of the info.
	 */
	public static RequestException wrap(CatalogException e, ErrorInfo info)
	{
		// The code comes from the catalog error and the text from the info; the catalog error
		// becomes the cause.
		RequestException ex = new RequestException(e.getCode(), info.message);
		ex.initCause(e);
		return ex;
	}
}
