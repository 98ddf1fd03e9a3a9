package ZaltaFen;

/**
 * Names and lists the Assets actions share.
 */
public class ParamName
{
	/** The connection property that names schemas by their key instead of their name. */
	public static final String USE_OBJECT_SCHEMA_KEY = "UseObjectSchemaKey";

	/** The stored procedures that call an experimental API. */
	public static final String[] TEST_ACTIONS = { "CreateStructureFromTemplate" };

	/** The attribute types kept as their own data type; any other is a string. */
	public static final String[] SUPPORTED_TYPES = { "Integer", "Boolean", "Double", "Date", "DateTime" };

	/** The tables and column names that are marked as standard columns; none is known. */
	public static final String[] STANDARD_COLUMN_TABLES = {};
	/**
	 * Kept empty like STANDARD_COLUMN_TABLES, so no column name is marked standard.
	 */
	public static final String[] STANDARD_COLUMN_NAMES = {};
}
