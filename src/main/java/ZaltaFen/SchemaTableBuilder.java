/*
 * Lists each object type of an object schema as a table, then runs an AttributeTableProcessor for
 * each one. process reads connection options, looks up the schema id by name and requests the
 * schema's object types over HTTP; each returned record arrives in onRecord, which fills the maps
 * of names, parents, roots and abstract types. addChildTables then walks the type tree from the
 * roots, registerTable records every non-abstract type with its parent path, and each registered
 * table gets one metadata record before its attributes are processed. The maps are instance state
 * filled by the fetch, so the fetch has to run before the tables are built.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

// Exposes each object type of the object schema as a table and then lets the
// attribute processor write the tables of every exposed type.
public class SchemaTableBuilder implements Processor, CatalogProvider {
    private AttributeCache output;
    private String catalogName;
    private String schemaName;
    private String schemaId;
    /**
     * When true, child tables are named by their full type path, e.g. Vehicle_Car for Car under
     * Vehicle.
     */
    private boolean useFullNames = true;
    private boolean useSimpleNames;
    /**
     * Passed to every toTableName call made through registerTable.
     */
    private final HashSet<String> usedNames = new HashSet<String>();
    private Hashtable tableNames = new Hashtable();
    /**
     * Maps a table's type id to the path of its parent types, used in the table description.
     */
    private HashMap<String, String> parentPaths = new HashMap<String, String>();
    private HashMap typeNames = new HashMap();
    private HashSet<String> rootTypeIds = new HashSet<String>();
    /**
     * Maps each type id to its parent id; root types keep their empty or null parent value.
     */
    private HashMap<String, String> parentTypeIds = new HashMap<String, String>();
    private HashSet<String> abstractTypeIds = new HashSet<String>();
    private Hashtable schemaIds = new Hashtable();
    private ConnectionProperties connection;
    private ImportRequest query;

    @Override
    public void process(ConnectionProperties connection, ImportRequest request,
            ConnectionFactory factory) throws EvaluationException {
        output = factory.getCache();
        this.connection = connection;
        query = request;
        schemaName = ObjectFactory.getSchemaName(connection, output)
                .toLowerCase();
        // CatalogName from the cache wins; the connection's default catalog is used when it is
        // empty.
        catalogName = TextUtils.defaultIfEmpty(output.getString("CatalogName"), connection.getDefaultCatalog());
        useFullNames = TextUtils.toBoolean(connection
                .getProperty("useObjectFullName"), true);
        useSimpleNames = TextUtils.toBoolean(connection.getProperty("UseSimpleNames"),
                false);

        loadSchemaIds();


        // The schema name was lower-cased above, so its id is found ignoring case.
        for (Object name : schemaIds.keySet())
            if (TextUtils.equalsIgnoreCase((String) name, schemaName)) schemaId = (String) schemaIds.get(name);

        // Sends the request whose records come back through onRecord, filling the type maps used
        // below.
        fetchObjectTypes(schemaId);

        // Child types are registered before the root types themselves.
        addRootTables();

        for (String id : rootTypeIds) {
            String name = (String) typeNames.get(id);
            // Root types are registered with the path "root".
            registerTable("root", name, id);
        }

        for (String id : TextUtils.keysOf(tableNames)) {
            String name = (String) tableNames.get(id);
            writeTableMetadata(name, id, parentPaths.get(id));

            AttributeTableProcessor ap = new AttributeTableProcessor(schemaName, name, id);
            try {
                // A non-fatal request error skips only this table's attributes; its metadata
                // record has already been written.
                ap.process(connection, request, factory);
            } catch (RequestException ex) {
                if (ObjectFactory.isFatal(ex)) {
                    throw ex;
                }
            }
        }
    }

    private void loadSchemaIds() throws EvaluationException {
        ObjectSchemaCatalog schemaTask = new ObjectSchemaCatalog();
        // The catalog runs against a fresh cache holding only the connection and the query.
        schemaTask.process(connection, query, createQueryRequest());
        schemaIds = schemaTask.getSchemaIds();
    }

    private ProcessingContext createQueryRequest() throws EvaluationException {
        AttributeCache arc = new AttributeCacheFactory().newCache();
        arc.putObject(
                "connection",
                connection);
        arc.putObject("query", query);

        return new ProcessingContext(arc);
    }

    private void addRootTables() {
        addChildTables(rootTypeIds, "");
    }

    private void addChildTables(HashSet<String> ids, String path) {
        for (String id : ids) {
            // The root level gets no prefix: for a root, typePath is just its name, e.g. Vehicle;
            // one level down it becomes Vehicle>Car.
            String prefix = TextUtils.isEmpty(path) ? path : (path
                    + ">");
            String typePath = (prefix + typeNames.get(id));
            HashSet<String> children = new HashSet<String>();
            // Scans every type for those whose parent is id, so each level costs one pass over all
            // types.
            for (String childId : parentTypeIds.keySet()) {
                if (TextUtils.areEqual(id, parentTypeIds.get(childId))) {
                    String name = (String) typeNames.get(childId);
                    if (useFullNames) {
                        // With full names, Sedan under Vehicle>Car becomes Vehicle_Car_Sedan.
                        name = TextUtils.replace((useFullNames ? typePath + ">" : "")
                                + name, ">", "_");
                    }

                    registerTable(typePath, name, childId);

                    // Only types with children of their own are walked further; abstract types are
                    // walked too, though registerTable leaves them out.
                    if (!isLeaf(childId)) {
                        children.add(childId);
                    }
                }
            }


            if (children.size() != 0) {
                addChildTables(children, typePath);
            }
        }
    }

    private void fetchObjectTypes(String schemaId) throws EvaluationException {
        // Builds the path objectschema/<id>/objecttypes.
        String command = "objectschema/" + schemaId + "/objecttypes";
        RequestUrl connect = ObjectFactory.createRequest(connection, command, false, true);
        JsonRecordProvider provider = new JsonRecordProvider(output);
        provider.setGenerateSchema(false);

        ArrayList selectPaths = new ArrayList();
        selectPaths.add("/json/");

        provider.setIncludeParent(false);
        provider.setSelectPaths(selectPaths);
        provider.setSeparator('_');
        provider.setQueryBuilder(JsonQueryBuilder.STANDARD);
        // Every parsed record calls onRecord.
        provider.setHandler(this);

        HttpRequest request = new HttpRequest(connect, provider);

        request.setCredentials(new CredentialsProvider(connection.getCredentials()));

        try {
            request.send();
        } catch (RequestException ex) {
            // Request failures go to ObjectFactory.handleError instead of propagating directly.
            ObjectFactory.handleError(ex);
        }
    }

    // True when no object type has the given id as its parent.
    private boolean isLeaf(String id) {
        return !parentTypeIds.containsValue(id);
    }

    private void registerTable(String inheritedPath, String sName, String id) {
        // The name is computed even for abstract types, which are then left out of tableNames.
        String tableName = ObjectFactory.toTableName(sName, useSimpleNames, usedNames);
        if (!abstractTypeIds.contains(id)) {
            tableNames.put(id, tableName);
            parentPaths.put(id, inheritedPath);
        }
    }

    private void writeTableMetadata(String tableName, String id, String inheritedPath) throws EvaluationException {
        // output basic table stuff
        output.setValue("BaseCatalogName", catalogName);
        output.setValue("BaseSchemaName", schemaName);

        output.setValue("TableType", "TABLE");
        output.setValue("IsInsertable", "true");
        output.setValue("IsUpdateable", "true");
        output.setValue("IsDeletable", "true");

        output.setValue("TableName", tableName);
        output.setValue("other:schemaid", schemaId);
        // For example, table Vehicle_Car with path Vehicle reads: The table exposing the
        // 'Vehicle_Car' type objects that is contained inside 'Vehicle'.
        output.setValue("Description",
                TextUtils.format(
                        "The table exposing the '{0}' type objects that is contained inside '{1}'.", 
                        new String[]{tableName, inheritedPath}));
        output.setValue("other:isconcreteobjectstable", TextUtils.toText(true));
        output.setValue("other:endpoint", "object");
        output.setValue("other:objectTypeId", id);

        // IsStandardTable is written only for names listed in STANDARD_TABLES; others leave it
        // unset.
        if (TextUtils.containsName(MessageKeys.STANDARD_TABLES, tableName, true)) {
            output.setValue("IsStandardTable", "true");
        }

        // Closes this table's record so the next table starts a new one.
        output.endRecord();
    }

    @Override
    public void onRecord(JsonRecord arc) throws EvaluationException {
        ResultRow row = arc.getCurrentRow();
        String id = row.getValue("id");
        String parentId = row
                .getValue("parentObjectTypeId");
        String name = row.getValue("name");


        // A type can be both abstract and a root; it is then walked but never registered.
        if (TextUtils.toBoolean(row.getValue("abstractObjectType"), false)) {
            abstractTypeIds.add(id);
        }

        if (TextUtils.isEmpty(parentId)) {
            rootTypeIds.add(id);
        }

        // Stored for every type, roots included, so isLeaf sees every parent link.
        parentTypeIds.put(id, parentId);
        typeNames.put(id, name);
    }
}
