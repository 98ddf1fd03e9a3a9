/*
 * Reads one column's JDBC metadata once into final fields at construction, and then serves them
 * unchanged through getters.
 */
package ZaltaFen;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * What a result tells of one of its columns.
 */
class ColumnInfo
{
	private final String columnName, baseColumnName, description, baseCatalogName, baseSchemaName, baseTableName, tableName;
	private final boolean key, autoIncrement;
	private final int scale, precision, columnSize, dataType;

	/** The column (from 1) of a JDBC result; JDBC tells no key flag and no description. */
	ColumnInfo(ResultSetMetaData meta, int column) throws SQLException
	{
		// The label is the name the query gives the column, such as an AS alias, while
		// getColumnName is the underlying column.
		columnName = meta.getColumnLabel(column);
		baseColumnName = meta.getColumnName(column);
		description = null;
		baseCatalogName = meta.getCatalogName(column);
		baseSchemaName = meta.getSchemaName(column);
		// JDBC reports a single table name, so the base table and the table always hold the same
		// value.
		baseTableName = tableName = meta.getTableName(column);
		// Always false for a column read from JDBC metadata.
		key = false;
		autoIncrement = meta.isAutoIncrement(column);
		scale = meta.getScale(column);
		precision = meta.getPrecision(column);
		// The display width in characters, not the precision.
		columnSize = meta.getColumnDisplaySize(column);
		// A java.sql.Types code.
		dataType = meta.getColumnType(column);
	}

	public String getColumnName() { return columnName; }
	public String getBaseColumnName() { return baseColumnName; }
	public boolean isKey() { return key; }
	public int getScale() { return scale; }
	public int getPrecision() { return precision; }
	public int getColumnSize() { return columnSize; }
	public int getDataType() { return dataType; }
	public String getDescription() { return description; }
	public boolean isAutoIncrement() { return autoIncrement; }
	public String getBaseCatalogName() { return baseCatalogName; }
	public String getBaseSchemaName() { return baseSchemaName; }
	public String getBaseTableName() { return baseTableName; }
	public String getTableName() { return tableName; }
}
