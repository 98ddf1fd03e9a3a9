/*
 * Forwards each reader call unchanged to the wrapped reader, except isScrollable, which answers by
 * itself.
 */
package ZaltaFen;

/**
 * Passes the calls of a result reader on to the reader it wraps.
 */
class ReaderWrapper implements ResultReader
{
	protected final ResultReader reader;
	protected final int mode;

	ReaderWrapper(ResultReader reader, int mode)
	{
		this.reader = reader;
		this.mode = mode;
	}

	public boolean isScrollable()
	{
		// Reports no scrolling whatever the wrapped reader can do, so callers read forward with
		// next only.
		return false;
	}

	@Override
	public void setListener(ReaderListener listener) throws Exception
	{
		reader.setListener(listener);
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception
	{
		return reader.getColumns();
	}

	@Override
	public boolean next() throws Exception
	{
		return reader.next();
	}

	@Override
	public Object getColumnValue(int column, int sqlType) throws Exception
	{
		return reader.getColumnValue(column, sqlType);
	}

	@Override
	public void close() throws Exception
	{
		reader.close();
	}
}
