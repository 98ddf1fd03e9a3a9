/*
 * Adapts a ResultCursor as a ConfigSource: next advances the cursor, findColumn looks up a column
 * by name ignoring case, and getString reads a cell as a string. A null cursor gives -1, false or
 * null. Cursor errors give the same results, except in getString, which wraps them as
 * BULK-category exceptions.
 */
package ZaltaFen;

final class ColumnLookup extends ConfigSource {
	private ResultCursor source;

	private ResultContext context;

	private String[] columnNames;

	private int columnIndex;

	public ColumnLookup(ResultContext context,
			ResultCursor configSource) {
		this(context, configSource, -1);
	}

	/**
	 * Column names are cached once; if getColumns throws or returns null, the cache is left empty
	 * and the constructor still succeeds.
	 */
	public ColumnLookup(ResultContext context,
			ResultCursor configSource, int index) {
		this.context = context;
		source = configSource;
		columnIndex = index;
		ParseContext[] columns = null;
		int count = 0;
		try {
			columns = source.getColumns();
			count = columns.length;
		}
		catch (Exception _ex) {}
		columnNames = new String[count];
		for (int i = 0; i < count; ++i) {
			columnNames[i] = columns[i].getName();
		}
	}

	@Override
	public int findColumn(String key) {
		if (source == null) {
			return -1;
		}
		try {
			ParseContext[] columns = source.getColumns();
			int count = columns == null ? 0 : columns.length;
			for (int i = 0; i < count; ++i) {
				// The first column that matches ignoring case wins; a null key throws, is caught
				// and gives -1 if the cursor has any columns.
				if (key.equalsIgnoreCase(columns[i].getName())) {
					return i;
				}
			}
			return -1;
		}
		catch (Exception _ex) {
			return -1;
		}
	}

	@Override
	public boolean next() {
		if (source != null) {
			try {
				return source.next();
			}
			catch (Exception _ex) {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public String getString(int index)
			throws CatalogException {
		// A negative index, such as the -1 findColumn returns for an unknown name, gives null
		// without touching the cursor.
		if (index < 0) {
			return null;
		}
		if (source != null) {
			try {
				// 12 is the SQL VARCHAR type code
				return (String) source.getValue(
					index, 12);
			}
			catch (Exception ex) {
				throw Errors.wrap(ex,
					ErrorCategory.BULK);
			}
		} else {
			return null;
		}
	}
}
