package ZaltaFen;

/**
 * How QueryBuilder writes a value: STRING, JSON, BODY and DEFAULT as a JSON string, VALUE as a
 * literal (number, true, false or null), RAW as JSON text, ARRAY as an array of the
 * comma-separated parts.
 */
public class WriteMode
{
	/**
	 * Plain int codes, compared by value; a new mode needs a number not used here.
	 */
	public static final int STRING = 0;
	public static final int VALUE = 1;
	public static final int DEFAULT = 2;
	public static final int RAW = 3;
	public static final int ARRAY = 4;
	public static final int JSON = 5;
	public static final int BODY = 6;
}
