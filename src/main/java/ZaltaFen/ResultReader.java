package ZaltaFen;

/**
 * Reads the rows of a query result, one at a time.
 */
interface ResultReader
{
	void setListener(ReaderListener listener) throws Exception;

	ColumnInfo[] getColumns() throws Exception;

	/**
	 * ResultRows.read calls it before each row is read, the first included.
	 */
	boolean next() throws Exception;

	/** The value of a column (from 0) of the current row, as the given java.sql.Types type. */
	Object getColumnValue(int column, int sqlType) throws Exception;

	void close() throws Exception;
}
