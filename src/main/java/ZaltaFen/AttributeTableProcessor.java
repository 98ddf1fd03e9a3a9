package ZaltaFen;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Writes a child table for each multi-valued attribute (maximum cardinality above 1) of an object
 * type: its rows are the values of the attribute, each with the id of its parent object.
 */
public class AttributeTableProcessor implements Processor, CatalogProvider
{
	private final String schemaName;
	private final String typeTable;
	private final String objectTypeId;
	private final HashSet<String> usedNames = new HashSet<String>();
	private JsonRecord output;
	private String schemaId;
	private boolean simpleNames;

	public AttributeTableProcessor(String schemaName, String typeTable, String objectTypeId)
	{
		this.schemaName = schemaName;
		this.typeTable = typeTable;
		this.objectTypeId = objectTypeId;
	}

	public void process(ConnectionProperties connection, ImportRequest request, ConnectionFactory factory) throws EvaluationException
	{
		// Rows are written to the factory's record, the one that already holds the type's table
		// row.
		output = factory.getRecord();
		simpleNames = StringUtil.toBoolean(connection.getProperty("UseSimpleNames"), false);
		// The type's own table row was written just before; it holds the schema id.
		ArrayList<ResultRow> rows = output.getRows();
		// The search runs from the newest row, and the name match ignores case; with no match
		// schemaId stays null.
		for (int i = rows.size() - 1; i >= 0 && schemaId == null; i--)
			if (StringUtil.equalsIgnoreCase(rows.get(i).getValue("TableName"), typeTable))
				schemaId = rows.get(i).getValue("other:schemaid");
		// A fresh record keeps the attribute data out of the output rows.
		AbstractTableBuilder.readAttributes(connection, objectTypeId, new JsonRecord(), this);
	}

	public void onRecord(JsonRecord attribute) throws EvaluationException
	{
		DataSource data = attribute.getData();
		// A missing cardinality counts as 1, so such attributes get no child table.
		if (StringUtil.toInt(data.get("maximumCardinality"), 1) <= 1)
			return;
		// Names are made unique only among this processor's child tables.
		String name = AssetsRequestUtils.toUniqueName(typeTable + "_" + data.get("name"), simpleNames, usedNames);
		output.setValue("BaseSchemaName", schemaName);
		output.setValue("TableName", name);
		output.setValue("TableType", "TABLE");
		output.setValue("IsInsertable", "true");
		output.setValue("IsUpdateable", "false");
		output.setValue("IsDeletable", "true");
		output.setValue("Description", StringUtil.format("The values of the '{0}' attribute of the '{1}' objects.", new String[] { data.get("name"), typeTable }));
		output.setValue("other:isobjectschildtable", "true");
		output.setValue("other:schemaid", schemaId);
		output.setValue("other:objectTypeId", objectTypeId);
		output.setValue("other:objectTypeAttributeId", data.get("id"));
		output.setValue("other:foreignkeyreference", typeTable + ".Id");
		// One row is committed per multi-valued attribute.
		output.commitRow();
	}
}
