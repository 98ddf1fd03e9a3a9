package ZaltaFen;

/**
 * A result reader that can move to any row.
 */
interface ScrollableReader
{
	boolean seek(int row) throws Exception;

	/**
	 * getRow and seek take the same row numbering.
	 */
	int getRow() throws Exception;

	void moveBy(int rows) throws Exception;

	int getRowCount() throws Exception;

	boolean isBeforeFirst() throws Exception;

	boolean isAfterLast() throws Exception;
}
