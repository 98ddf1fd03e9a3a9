package ZaltaFen;

/**
 * A template formatter of a whole record.
 */
public interface AttributeFunction
{
	/**
	 * Any exception may be thrown; the caller handles it.
	 */
	String format(RecordValue record, String[] params) throws Exception;
}
