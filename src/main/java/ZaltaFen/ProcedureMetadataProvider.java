/*
 * Lists the stored procedures that this connector exposes, as rows of the information_schema
 * Procedures resource. The process method checks the requested schema, builds a
 * name-to-description table with getProcedureDescriptions, and writes one row per entry through
 * the attribute cache supplied by the connection factory. The table depends on the authentication
 * scheme, so the rows differ between OAuth and non-OAuth connections.
 */
package ZaltaFen;

import java.util.Hashtable;
import java.util.Set;

public class ProcedureMetadataProvider implements Processor
{
	// FillProcedureRows returns a row for each stored procedure, used for the
	// information_schema (Procedures resource).
	@Override
	public void process(ConnectionProperties context, ImportRequest extraInfos, ConnectionFactory values) throws EvaluationException
	{
		AttributeCache ac = values.getAttributes();
		// The schema comes from the request attributes, and each row is written back to the same
		// cache, so the value read here is echoed into each row.
		String schema = ac.getAttribute("SchemaName");
		String authScheme = context.getProperty("authscheme");

		// Handle only the information_schema.
		// -----------------------------------
		if (!ObjectFactory.isInformationSchema(schema))
			return;

		// Get the procedure descriptions.
		// -------------------------------
		Hashtable<String, String> procedures = getProcedureDescriptions(authScheme);

		// For each procedure return a row (with the name and its description).
		// --------------------------------------------------------------------
		for (String procedureName : (Set<String>) procedures.keySet())
		{
			// All five attributes are set again before each addRow so that every row carries the
			// catalog, the schema and its own name and description.
			ac.setAttribute("CatalogName", context.getCatalog());
			ac.setAttribute("SchemaName", schema);
			ac.setAttribute("BaseSchemaName", schema);
			ac.setAttribute("ProcedureName", procedureName);
			ac.setAttribute("Description", procedures.get(procedureName));
			ac.addRow();
		}
	}

	// GetProcedureDescriptions returns a list of pairs (procedure name, description).
	// -------------------------------------------------------------------------------
	private Hashtable<String,String> getProcedureDescriptions(String authScheme)
	{
		// A new table is built on every call, so the entries are never shared between requests.
		Hashtable<String,String> procedures = new Hashtable<String,String>();

		// The eight keys below are distinct, so none of these puts overwrites another.
		procedures.put("ChangeObjectTypePosition", "Change position of this object type.");
		procedures.put("ProvideExternalImportSchema", "Provide object schema and mapping configuration for the external import.");
		procedures.put("StartConfiguredImport", "Start configured imports. To see an ongoing import see the Progress resource.");
		procedures.put("UpdateExternalImportSchema", "Update object schema and mapping configuration for the external import.");
		procedures.put("UpdateGeneralConfigForObjectSchema", "Update general configuration for object schema.");
		procedures.put("GenerateImportSourceBearerToken", "Generate a Bearer token which can be used to authenticate against Assets /importsource/ APIs, to take actions against the specified import source.");
		procedures.put("GetImportSourceInfo", "Get information about a specific import source.");
		procedures.put("GetImportConfigStatus", "Get information about the configuration status of a specific import source.");
		
		// Add stored procedures only available when using the APIToken authentication.
		// ----------------------------------------------------------------------------
		if (!TextUtils.contains(authScheme, "OAuth"))
		{
			procedures.put("CreateStructureFromTemplate", "This is an experimental API. Creates a structure from a template. A structure refers to a schema that also contains object types, object attributes, reference types, status types etc. This stored procedure is only available when using APIToken authentication.");
		}

		return procedures;
	}
}
