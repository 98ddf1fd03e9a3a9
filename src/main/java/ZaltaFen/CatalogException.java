package ZaltaFen;

/**
 * An error of the catalog, with a numeric code (0 when none was given).
 */
public class CatalogException extends EvaluationException
{
	private int code;

	public CatalogException(String message)
	{
		super(message);
	}

	public CatalogException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	public CatalogException(int code, String message, Throwable cause)
	{
		super(message, cause);
		this.code = code;
	}

	/**
	 * Null until withCategory sets it.
	 */
	private ErrorCategory category;

	public ErrorCategory getCategory()
	{
		return category;
	}

	CatalogException withCategory(ErrorCategory category)
	{
		// Returns this so the category can be set in the same expression.
		this.category = category;
		return this;
	}
}
