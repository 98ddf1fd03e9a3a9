package ZaltaFen;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * The table listing of the record's SchemaName: the InformationSchema tables from their
 * definition files, the tables of an object schema, or, with no schema named, the tables of every
 * schema. Each row names its schema.
 */
public class ListTablesOperation implements ImportAction
{
	/**
	 * Each name has a definition file Internal_<name>.rsd.
	 */
	static final String[] INTERNAL_TABLES = { "ObjectSchemas", "ObjectTypes", "ObjectTypeAttributes", "Objects" };

	public void process(ConnectionProperties connection, ImportRequest request, ConnectionFactory factory) throws EvaluationException
	{
		JsonRecord output = factory.getRecord();
		String schema = output.getValue("SchemaName");
		// Only the named schema is listed.
		if (!StringUtil.isEmpty(schema))
		{
			listSchema(connection, request, output, schema);
			return;
		}
		// With no schema named, the schemas are first listed into a separate record, then each is
		// listed in turn.
		JsonRecord schemas = new JsonRecord();
		new ObjectSchemaCatalog().process(connection, request, new ConnectionFactory(schemas, request));
		for (ResultRow row : schemas.getRows())
			listSchema(connection, request, output, row.getValue("SchemaName"));
	}

	private void listSchema(ConnectionProperties connection, ImportRequest request, JsonRecord output, String schema) throws EvaluationException
	{
		// Only the rows added from here get this schema's name.
		int first = output.getRows().size();
		if (AssetsRequestUtils.isInformationSchema(schema))
		{
			for (String table : INTERNAL_TABLES)
			{
				NamedNodeMap attributes = definition("Internal_" + table + ".rsd").getAttributes();
				// Every attribute of the root table element becomes a value of the row.
				for (int i = 0; i < attributes.getLength(); i++)
					output.setValue(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
				// TableType is set after the attributes.
				output.setValue("TableType", "TABLE");
				output.commitRow();
			}
		}
		else
		{
			// SchemaTableBuilder reads the schema from the SchemaName of the record.
			output.setValue("SchemaName", schema);
			new SchemaTableBuilder().process(connection, request, new ConnectionFactory(output, request));
		}
		// This stamps the schema name on every row this schema added, including InformationSchema
		// rows whose definitions may not name it.
		for (int i = first; i < output.getRows().size(); i++)
			output.getRows().get(i).put("SchemaName", schema);
	}

	/**
	 * The root element of a table definition file shipped with the code: a "table" element with
	 * the table's properties, holding a "column" element with the properties of each column.
	 */
	static Element definition(String file) throws CatalogException
	{
		// The leading '/' looks the file up from the classpath root, not from this package.
		try (java.io.InputStream in = ListTablesOperation.class.getResourceAsStream("/" + file))
		{
			if (in == null)
				throw ErrorFactory.create(0, ErrorCategory.METADATA, "No definition {0} is known.", new Object[] { file });
			return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		catch (CatalogException e)
		{
			// This is rethrown as it is, so the "No definition" error is not wrapped again.
			throw e;
		}
		catch (Exception e)
		{
			throw ErrorFactory.wrap(e, 0, "The definition {0} cannot be read.", new Object[] { file });
		}
	}
}
