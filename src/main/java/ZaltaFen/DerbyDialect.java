package ZaltaFen;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Properties;

/**
 * Database dialect implementation for Apache Derby embedded database.
 * <p>
 * This dialect handles Derby-specific requirements including:
 * <ul>
 *   <li>Type mapping (BOOLEAN to INTEGER)</li>
 *   <li>Identity column generation using "GENERATED ALWAYS AS IDENTITY" syntax</li>
 *   <li>Shutdown hook registration for the embedded database</li>
 *   <li>Custom merge statement using Derby's MERGE INTO syntax</li>
 * </ul>
 */
public class DerbyDialect extends SqlDialect {

	private static final TypeMapping TYPE_MAPPING = new DerbyTypeMapping();

	@Override
	public TypeMapping getTypeMapping() {
		return TYPE_MAPPING;
	}

	// Booleans are stored as integers
	@Override
	public Object convertValue(Object value, int type) throws SQLException {
		// Only Boolean values sent as BOOLEAN are converted, true to 1 and false to 0; every other
		// value passes through unchanged.
		if (type == Types.BOOLEAN && (value instanceof Boolean)) {
			value = ((Boolean)value).booleanValue() ? 1 : 0;
		}
		return value;
	}

	// Booleans are stored as integers
	@Override
	public int mapSqlType(int type) {
		switch (type) {
			case Types.BOOLEAN:
				// Must stay in step with convertValue, since the integers it produces are bound as
				// INTEGER.
				return Types.INTEGER;

			default:
				return type;
		}
	}

    public String getTimestampTypeName()
    {
        return "timestamp";
    }

	private boolean shutdownHookEnabled = true;

	@Override
	public String getDriverClassName() {
		return "org.apache.derby.jdbc.EmbeddedDriver";
	}

    @Override
    public boolean supportsSequences()
    {
        return false;
    }

    @Override
    public boolean supportsLimitOffset()
    {
        return false;
    }

    @Override
    public boolean supportsMultiRowInsert()
    {
            return false;
    }

    @Override
    public boolean supportsIdentityColumns()
    {
        return true;
    }

	@Override
	public SqlDialect newDialectInstance() {
		return new DerbyDialect();
	}

	@Override
	public String buildCreateTableSql(ImportRequest request) throws Exception {
		if (request.getColumnSet() != null) {
			ColumnDefinition idCol = null;
			int keyCount = 0;

			for (ColumnDefinition col : request.getColumnSet().getColumns()) {
				// Derby allows one identity column, and it must be a primary key of an integer
				// type; each break throws its own error code.
				if (col.autoIncrement!=null && col.autoIncrement.length()>0) {
					if (!col.primaryKey) {
						throw Errors.create(406);
					}
					if (idCol != null) {
						throw Errors.create(407);
					}
					String sTypeName = col.typeName;
					if (!(sTypeName.equalsIgnoreCase("SMALLINT") || sTypeName.equalsIgnoreCase("INTEGER") || sTypeName.equalsIgnoreCase("BIGINT"))) {
						throw Errors.create(408);
					}
					idCol = col;
				} else if (col.typeName.equalsIgnoreCase("DATETIME")) {
					// Derby uses TIMESTAMP instead
					col.typeName = getTimestampTypeName();
				} else if (col.typeName.equalsIgnoreCase("TEXT")) {
					// Derby uses clob instead of text
					col.typeName = "CLOB";
				}
				// Counts every primary key column, including the identity column, so a composite
				// key alongside an identity column is rejected below.
				if (col.primaryKey) {
					keyCount++;
				}
			}

			if (idCol != null) {
				if (keyCount > 1) {
					throw Errors.create(409);
				}
				// The identity clause replaces the primary key flag on this column
				idCol.primaryKey = false;
				idCol.autoIncrement = "GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1)";
			}
		}

		CreateTableBuilder builder = CreateTableBuilder.create(getTypeMapping());
		builder.setOptions(getSqlOptions());
		return builder.build(request.getTable());
	}

	@Override
	public Connection connect(String url, ClassLoader classLoader, Properties properties) throws SQLException {
		// Registered on every connect while enabled; repeat registration is absorbed in
		// registerShutdownHook.
		if (shutdownHookEnabled) {
			registerShutdownHook();
		}

		return super.connect(url, classLoader, properties);
	}

	private void registerShutdownHook() {
		try {
			// Runtime throws IllegalArgumentException when the same hook object is added twice,
			// which the shared INSTANCE makes expected.
			Runtime.getRuntime().addShutdownHook(DerbyShutdownHook.INSTANCE);
		}
		catch (IllegalArgumentException e) {
			// the hook is already registered
		}
	}

    @Override
    public String quoteName(String name)
    {
        // An empty or null name is formatted without escaping.
        if (!StringUtil.isEmpty(name))
            name = StringUtil.escapeName(name);
        return String.format(getQuoteFormat(), name);
    }

    @Override
	public String buildMergeStatement(String stgTable, String tempTable, List<String> columns, int[] keyIdx) throws Exception
	{
		StringBuilder bUsingIdColList = new StringBuilder();
		StringBuilder bUpdateColList = new StringBuilder();
		StringBuilder bInsertColList = new StringBuilder();
		StringBuilder bInsertValList = new StringBuilder();
		for (int index = 0; index < columns.size(); index++)
		{
			String colName = columns.get(index);

			// INSERT (Col1, Col2)
			if (bInsertColList.length() > 0) bInsertColList.append(",");
			bInsertColList.append(quoteIdentifier(colName));

			boolean bId = false;
			// Key columns form the ON join and are kept out of the UPDATE SET list, since they
			// matched already.
			for (int idx = 0; idx < keyIdx.length; idx++) {
				if (keyIdx[idx] == index)
				{
					bId = true;
					if (bUsingIdColList.length() > 0) bUsingIdColList.append(" AND ");
					bUsingIdColList.append("A.").append(quoteIdentifier(colName)).append("=B.").append(quoteIdentifier(colName));
				}
			}
			if (!bId) {
				if (bUpdateColList.length() > 0) bUpdateColList.append(",");
				bUpdateColList.append("A.").append(quoteIdentifier(colName)).append("=B.").append(quoteIdentifier(colName));
			}

			if (bInsertValList.length() > 0) bInsertValList.append(",");
			bInsertValList.append("B.").append(quoteIdentifier(colName));
		}

		// MERGE INTO StgTable AS A USING TempTable AS B ON (A.id = B.id)
		//   WHEN MATCHED THEN UPDATE SET A.Col2 = B.Col2, A.Col3 = B.Col3
		//   WHEN NOT MATCHED THEN INSERT (Col1,Col2) VALUES (B.Col1, B.Col2)
		return  "MERGE INTO " + stgTable	+ " AS A USING " + tempTable + " AS B ON (" + bUsingIdColList.toString() + ")" +
				(bUpdateColList.length() > 0 ? " WHEN MATCHED THEN UPDATE SET " + bUpdateColList.toString() : "") +
				" WHEN NOT MATCHED THEN INSERT (" + bInsertColList.toString() + ") VALUES (" + bInsertValList.toString() + ")";
	}

    @Override
    public String getVersion() throws Exception
    {
        return "10.11";
    }
}
