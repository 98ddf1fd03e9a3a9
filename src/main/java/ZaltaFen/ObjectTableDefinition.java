/*
 * Fills a shared JsonRecord with column definitions for one catalog table. buildTable must run
 * first, because it sets the connection, record, names and looked-up table that every other method
 * reads. The table's flags decide which columns are added: fixed child-table columns, an Id column
 * followed by object-type attribute columns, or columns loaded from an Internal_ result set file
 * for the information schema. Rows are written either by setting fields on the record and calling
 * commitRow, or by passing a built ColumnSchema to QueryExecutor.writeColumn.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.Hashtable;

public class ObjectTableDefinition extends AbstractTableBuilder {
	private ConnectionProperties context;
	private JsonRecord definition;
	private String catalogName;
	private String schemaName;
	private String tableName;
	private AttributeSet table;

	@Override
	public void buildTable(ConnectionProperties connection, ConnectionSettings settings, ConnectionFactory factory)
			throws CatalogException {
		this.context = connection;
		this.definition = factory.getRecord();
		this.tableName = definition.getString("TableName");
		this.schemaName = definition.getString("SchemaName");
		// When the record gives no catalog, the connection's catalog name is used.
		this.catalogName = StringUtil.defaultIfEmpty(definition.getString("CatalogName"), connection.getCatalogName());

		// Look up the table and its properties.
		this.table = SchemaLookup.findTable(connection, this.catalogName, this.schemaName, this.tableName, true, true);
		// Use the schema name of the table that was found
		this.schemaName = this.table.getSchemaName();

		// The flags are tested in order, so the child-table flag wins over the concrete flag; a
		// table that matches none of the three branches gets no columns here.
		if (StringUtil.toBoolean(this.table.get("other:isobjectschildtable"), false)) {
			addParentColumns();
		} else if (StringUtil.toBoolean(this.table.get("other:isconcreteobjectstable"), false)) {
			addConcreteColumns();
		} else if (AssetsRequestUtils.isInformationSchema(this.schemaName)) {
			addInternalColumns();
		}

	}

	/*
	 * Adds the fixed columns of an object child table.
	 */
	private void addParentColumns() throws CatalogException {
		// The order of these calls is the column order in the record; only ParentId causes the
		// extra table lookup inside addColumn.
		addColumn("ParentId", true);
		addColumn("ChildId", true);
		addColumn("ChildValue", true);
		addColumn("ChildDisplayValue", false);
	}

	/**
	 * Adds the Id column and the attribute columns of the table's object type.
	 */
	private void addConcreteColumns() throws CatalogException {

		// Get the object type id of the table.
		String objectTypeId = this.table.get("other:objectTypeId");
		// The Id column is written before the attribute columns, so it comes first in the record.
		addObjectTypeIdColumn();
		try {
			addObjectTypeColumns(objectTypeId);
		} catch (RequestException e) {
			// A RequestException from loading the attribute columns is passed to
			// rethrowWithMessage and is not returned to the caller as is.
			AssetsRequestUtils.rethrowWithMessage(e);
		}
	}

	private void addObjectTypeIdColumn() throws CatalogException {
		ColumnSchema.Builder colDef = new ColumnSchema.Builder();

		colDef.setCatalog(this.catalogName);
		colDef.setSchema(this.schemaName);
		colDef.setTable(this.tableName);

		Hashtable<String, String> colProps = new Hashtable<String, String>();
		colProps.put("other:aqlfiltername", "objectId");
		colProps.put("other:internalname", "id");
		colProps.put("other:filtername", "id");
		// This Id column also allows IS_NOT, which the attribute columns built in
		// addAttributeColumn do not offer.
		colProps.put("other:supportedoperators", "=,!=,IS_NOT,IN,NOT_IN");
		colProps.put("other:filterable", "true");
		colProps.put("other:isstandardcolumn", "true");

		colDef.setDescription("The Id of the ObjectTypeAttribute.");

		colDef.setProperties(colProps);
		colDef.setKey(true);
		colDef.setName("Id");
		colDef.setReadOnly(StringUtil.toBoolean((String) colDef.properties.get("other:isreadonly"), false));
		QueryExecutor.writeColumn(colDef.build(), this.definition);
	}

	/**
	 * Adds columns for tables from the Internal_ result set definition.
	 */
	private void addInternalColumns() throws CatalogException {
		// This local name hides the field and falls back to the looked-up table's schema when the
		// field is empty.
		String schemaName = StringUtil.defaultIfEmpty(this.schemaName, table.getSchemaName());
		// The result set file name is built from the table name; for a table called Users it is
		// Internal_Users.rsd.
		addLinkedColumns(context.getCatalogName(), schemaName, tableName, "Internal_" + tableName + ".rsd");
	}

	/**
	 * Add a named column of type string.
	 */
	private void addColumn(String columnName, boolean isKey) throws CatalogException {
		// For ParentId only, the table is looked up again with the last flag false, and its
		// foreign key reference is stored as References on this row.
		if (StringUtil.sameText(columnName, "ParentId")) {
			this.table = SchemaLookup.findTable(this.context, this.catalogName, this.schemaName, this.tableName, true, false);
			this.definition.set("References", this.table.get("other:foreignkeyreference"));
		}
		this.definition.set("TableName", this.tableName);
		this.definition.set("IsReadOnly", StringUtil.fromBoolean(false));
		// Only ChildValue and ParentId are required, so ChildId is a key column that is not
		// required.
		boolean isRequired = StringUtil.contains(new String[] { "ChildValue", "ParentId" }, columnName);
		this.definition.set("IsRequired", StringUtil.fromBoolean(isRequired));
		this.definition.set("IsInsertable", StringUtil.fromBoolean(true));
		this.definition.set("IsKey", StringUtil.fromBoolean(isKey));
		this.definition.set("ColumnName", columnName);
		this.definition.set("DataTypeName", "string");
		// For ParentId on a table named Orders this gives "The ParentId column of the Orders
		// table."
		this.definition.set("Description", StringUtil.format("The {0} column of the {1} table.", new String[] { columnName, this.tableName }));
		this.definition.set("IsStandardColumn", "true");

		// Every field above must be set before commitRow, because the row is written from the
		// record's current values.
		this.definition.commitRow();
	}

	/**
	 * Adds the columns listed in a result set definition to the table.
	 */
	private void addLinkedColumns(String catalogName, String schemaName, String tableName,
			String resultSet) throws CatalogException {

		ArrayList<ColumnSchema.Builder> colDefs;

		colDefs = QueryExecutor.loadColumns(tableName, resultSet, this.context);
		for (int i = 0; i < colDefs.size(); i++) {
			ColumnSchema.Builder colDef = colDefs.get(i);

			colDef.setCatalog(catalogName);
			colDef.setSchema(schemaName);
			colDef.setTable(tableName);
			colDef.setReadOnly(StringUtil.toBoolean((String) colDef.properties.get("other:isreadonly"), false));
			// A column is required when either the update-required property or the required
			// property is true.
			colDef.setRequired(StringUtil.toBoolean((String) colDef.properties.get("other:isupdaterequired"), false) || StringUtil.toBoolean((String) colDef.properties.get("other:isrequired"), false));
			String[] changeableTables = { "GlobalStatusTypes", "ObjectSchemaStatusTypes" };
			// The two status-type tables are always insertable and updateable; every other table
			// uses other:isupdatable for both, and an empty value becomes "false".
			if (StringUtil.contains(changeableTables, tableName)) {
				colDef.setProperty("IsInsertable", "true");
				colDef.setProperty("IsUpdateable", "true");
			} else {
				String str = StringUtil.defaultIfEmpty((String) colDef.properties.get("other:isupdatable"), "false");
				colDef.setProperty("IsInsertable", str);
				colDef.setProperty("IsUpdateable", str);
			}

			QueryExecutor.writeColumn(colDef.build(), this.definition);
		}
	}

	/**
	 * Adds a column for an ObjectType attribute.
	 * 
	 * @param attrDef
	 *            the attribute definition
	 * @throws CatalogException
	 */
	@Override
	public void addAttributeColumn(JsonRecord attrDef) throws CatalogException {
		boolean isSortable;
		DataSource attrData = attrDef.getData();
		String displayName = attrData.get("name");
		boolean isKey = false;

		// Cardinality defaults to a minimum of 0 and a maximum of 1; a nonzero minimum makes the
		// column required, and a maximum above 1 makes it multi-valued.
		int min = StringUtil.toInt(attrDef.getData().get("minimumCardinality"), 0);
		int max = StringUtil.toInt(attrDef.getData().get("maximumCardinality"), 1);
		boolean isRequired = min != 0;
		boolean isMultiValue = max > 1;
		if (isMultiValue) {
			if (isRequired) {
				this.definition.set("other:ismultivaluecolumn", StringUtil.fromBoolean(true));
			} else {
				// An optional multi-valued attribute is skipped before any field is set, so no row
				// is written for it; for example min 0 and max 5 is skipped, while min 1 and max 5
				// is added and flagged as multi-valued.
				return;
			}
		}
		boolean isUnique = StringUtil.toBoolean(attrData.get("uniqueAttribute"), false);
		isSortable = StringUtil.toBoolean(attrData.get("sortable"), false);
		String originalType = "string";
		int type = StringUtil.toInt(attrData.get("type"), 0);
		// Type 0 takes its type name from defaultType_name, falling back to string; any other type
		// keeps "string" and is marked as aggregate below.
		if (type == 0) {
			originalType = StringUtil.defaultIfEmpty(attrData.get("defaultType_name"), "string");
		}

		String dataType = toDataType(originalType);
		boolean isAggregate = type != 0;

		String columnName = attrDef.getData().get("name");
		// internalName keeps the attribute's own name, while the column name can still be changed
		// by toUniqueName below.
		String internalName = columnName;
		this.definition.set("IsNullable", StringUtil.fromBoolean(!isRequired));

		boolean isReadOnly;
		boolean isInsertable;
		// An attribute is insertable when it is editable or is not a system attribute; for example
		// system true and editable false makes it read-only. The same value is used for updateable
		// below.
		isInsertable = StringUtil.toBoolean(attrData.get("editable"), false) || !StringUtil.toBoolean(attrData.get("system"), false);
		isReadOnly = !isInsertable;

		// useSimpleNames and usedNames come from the base class and decide how a clashing name is
		// changed.
		columnName = AssetsRequestUtils.toUniqueName(columnName, useSimpleNames, usedNames);

		this.definition.set("ColumnName", columnName);
		this.definition.set("Description", "The " + displayName + " column.");
		this.definition.set("DataTypeName", dataType);
		this.definition.set("TableName", this.tableName);
		this.definition.set("BaseCatalogName", this.catalogName);
		this.definition.set("BaseSchemaName", this.schemaName);
		this.definition.set("IsKey", StringUtil.fromBoolean(isKey));
		this.definition.set("IsReadOnly", StringUtil.fromBoolean(isReadOnly));
		this.definition.set("IsRequired", StringUtil.fromBoolean(isRequired));
		this.definition.set("IsUnique", StringUtil.fromBoolean(isUnique));
		this.definition.set("IsInsertable", StringUtil.fromBoolean(isInsertable));
		this.definition.set("IsUpdateable", StringUtil.fromBoolean(isInsertable));
		this.definition.set("other:internalname", internalName);
		this.definition.set("other:filterable", StringUtil.fromBoolean(true));
		this.definition.set("other:OriginalDatatype", originalType);
		this.definition.set("other:objectTypeAttributeId", attrDef.getData().get("id"));
		this.definition.set("other:issortable", StringUtil.fromBoolean(isSortable));
		this.definition.set("other:isaggregate", StringUtil.fromBoolean(isAggregate));
		// A column counts as standard only when both the table name and the column name are found
		// in their lists.
		if (StringUtil.matchesAny(ParamName.STANDARD_COLUMN_TABLES, this.tableName, true) && StringUtil.matchesAny(ParamName.STANDARD_COLUMN_NAMES, columnName, true)) {
			this.definition.set("IsStandardColumn", "true");
		} else {
			this.definition.set("IsStandardColumn", "false");
		}
		// A string column gets "=,!=,IN,NOT_IN,LIKE". A date or datetime column has the whole list
		// replaced by "=,>,>=,<,<=,IN,NOT_IN", which drops != .
		String supportedOperators = "=,!=,IN,NOT_IN";

		if (StringUtil.sameText(dataType, "string")) {
			supportedOperators += ",LIKE";
		}

		if (StringUtil.sameText(dataType, "datetime") || StringUtil.sameText(dataType, "date")) {
			supportedOperators = "=,>,>=,<,<=,IN,NOT_IN";
		}

		this.definition.set("other:supportedoperators", supportedOperators);

		this.definition.commitRow();
	}

	/*
	 * Returns the lower-case data type if it is supported, otherwise string.
	 */
	private String toDataType(String type) {
		// A type in SUPPORTED_TYPES is lowercased; any other name becomes string.
		if (StringUtil.contains(ParamName.SUPPORTED_TYPES, type)) {
			type = type.toLowerCase();
		} else {
			type = "string";
		}

		return type;
	}
}
