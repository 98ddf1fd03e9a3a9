/*
 * Lists object schemas from a remote API and writes one catalog row per schema. process reads the
 * settings and seeds a fixed "InformationSchema" entry with id "-". fetchObjectSchemas then runs
 * the "objectschema/list" call, with this object set as the JSON handler, so onRecord fills
 * schemaNames and schemaIds. The rows are written only after the call returns, so both collections
 * must be filled before writeSchema runs.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

public class ObjectSchemaCatalog implements ImportAction, CatalogProvider {

  private ConnectionProperties connection;
  private JsonRecord catalogWriter;
  private String catalogName;

  private Hashtable schemaIds = new Hashtable();
  private boolean useObjectSchemaKey = false;
  private final HashSet<String> usedNames = new HashSet<>();

  private ArrayList<String> schemaNames = new ArrayList<>();

  @Override
  public void process(final ConnectionProperties connection,
      final ImportRequest request,
      final ConnectionFactory factory) throws CatalogException {
    this.connection = connection;
    catalogWriter = factory.createRecord();
    catalogName = catalogWriter.getValue("CatalogName");

    useObjectSchemaKey = StringUtil.toBoolean(connection.getProperty(ParamName.USE_OBJECT_SCHEMA_KEY), false);

    // The requested name is lowercased and then matched against the collected names; the true flag
    // makes the match ignore case.
    String schemaName = connection.getDefaultSchema().toLowerCase();

    schemaIds.put("InformationSchema", "-");
    schemaNames.add("InformationSchema");

    fetchObjectSchemas();

    // An empty default schema writes every collected schema. Otherwise the name must match one of
    // them, ignoring case, and even then all schemas are written, not just the matching one.
    if (StringUtil.isEmpty(schemaName) || StringUtil.containsName(schemaNames, schemaName, true)) {
      // write all
      for (String sn : schemaNames) {
        final String sId = (String)schemaIds.get(sn);
        writeSchema(sn, sId);

      }
    } else {
      // Any other name fails the import with a METADATA error before any row is written.
      throw ErrorFactory.create(0, ErrorCategory.METADATA,
          "The schema '{0}' does not exist!", new Object[]{schemaName});
    }

  }

  public Hashtable getSchemaIds() {
    return schemaIds;
  }

  private void writeSchema(final String schemaName, final String schemaId) throws CatalogException {
    catalogWriter.setValue("BaseCatalogName", catalogName);
    catalogWriter.setValue("CatalogName", catalogName);
    catalogWriter.setValue("BaseSchemaName", schemaName);
    catalogWriter.setValue("SchemaName", schemaName);
    catalogWriter.setValue("other:schemaid", schemaId);

    // Each commitRow ends one row, so all five values are set again for every schema.
    catalogWriter.commitRow();
  }

  private void fetchObjectSchemas() throws CatalogException {
    final ApiRequest request = AssetsRequestUtils.createApiRequest(connection,
        "objectschema/list", false, true);

    final ApiCall call = new ApiCall(request, buildJsonQuery());

    call.setListener(new LogListener(connection.getLogger()));

    try {
      call.execute();
    } catch (Exception e) {
      if (connection.getLogger() != null) {
        connection.getLogger().log(3, ErrorCode.QUERY_FAILED, "500: " + StringUtil.messageOf(e));
      }
      // The failure is logged with a "500: " prefix when a logger exists, then rethrown, so
      // process stops before writing any row.
      throw e;
    }
  }

  private JsonQueryBuilder buildJsonQuery() throws CatalogException {
    final JsonQueryBuilder builder = new JsonQueryBuilder(catalogWriter);

    final ArrayList<String> include = new ArrayList<String>();
    include.add("/json/values/");
    builder.setPaths(include);
    builder.setSeparator('_');
    builder.setHandler(this);

    return builder;
  }

  @Override
  public void onRecord(final JsonRecord rec) throws CatalogException {
    final String schemaName;

    // With the key option on, the objectSchemaKey is used as found. With it off, the display name
    // is made unique against usedNames, passing "_" to uniqueName.
    if (useObjectSchemaKey) {
      schemaName = StringUtil.trimValue(rec.getData().get("objectSchemaKey"), true);
    } else {
      final String unformattedSchemaName = StringUtil.trimValue(rec.getData().get("name"), true);

      // Make the schema name unique among the names collected so far
      schemaName = StringUtil.uniqueName(usedNames, unformattedSchemaName, true, "_");
    }

    schemaNames.add(schemaName);
    // A repeated name overwrites the earlier id in the table but is still added to schemaNames a
    // second time.
    schemaIds.put(schemaName, rec.getData().get("id"));
  }

}
