/*
 * Runs named import procedures as REST calls and turns the JSON replies into output rows. process
 * resolves the action name and builds the endpoint path from parameters. It adds a bearer token
 * for two read actions, builds a JSON body from the remaining parameters, and dispatches by action
 * name to GET, PUT, update or POST. The reader from buildReader calls onRecord for each JSON row.
 * Order matters: buildEndpointPath loads paramDefs and fills usedParams before buildPayload reads
 * both, and output must exist before resolveParam or collectParams read it.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

public class ImportRequestHandler implements ImportAction, CatalogProvider
{
    private ConnectionProperties context;
    private ImportRequest request;
    private String actionName;
    private JsonRecord output;
    private HashSet<String> usedParams;
    private ProcedureParameter[] paramDefs;
    /**
     * Maps JSON field names (the internalname attribute) to output column names for plain columns;
     * aggregatePaths instead maps a full path such as /json/items/ to a column flagged
     * other:isAggregate.
     */
    private Hashtable paramNames;
    private Hashtable aggregatePaths;
    /**
     * Output columns that onRecord copies from each parsed record, filled by collectParams.
     */
    private ArrayList<String> returnedColumns;
    
    public ImportRequestHandler() {
        this.usedParams = new HashSet<String>();
        this.paramDefs = null;
        this.paramNames = new Hashtable();
        this.aggregatePaths = new Hashtable();
        this.returnedColumns = new ArrayList<String>();
    }
    
    @Override
    public void process(final ConnectionProperties connection, final ImportRequest request, final ConnectionFactory connectionFactory) throws CatalogException {
        this.context = connection;
        this.request = request;
        // createRecord() is called here, so the output is replaced on every execute.
        this.output = connectionFactory.createRecord();
        this.actionName = SchemaLookup.getProcedureName(request);
        try {
            // isTest is true when the action name matches one of ParamName.TEST_ACTIONS, and it is
            // passed on to createApiRequest.
            final boolean isTest = StringUtil.matchesAny(ParamName.TEST_ACTIONS, this.actionName, true);
            final ApiRequest apiRequest = AssetsRequestUtils.createApiRequest(this.context, this.buildEndpointPath(), isTest, true);
            // Only these two actions send a bearer token, read from the ImportToken parameter. If
            // no definition by that name exists, resolveParam yields an empty string, so the
            // header is just the prefix.
            if (StringUtil.equalsIgnoreCase(this.actionName, "GetImportSourceInfo") || StringUtil.equalsIgnoreCase(this.actionName, "GetImportConfigStatus")) {
                apiRequest.setAuthorization("Bearer " + this.resolveParam("ImportToken"));
            }
            final ApiCall call = new ApiCall(apiRequest, this.buildReader());
            call.setListener(new LogListener(connection.getLogger()));
            final String payload = this.buildPayload();
            // A null or empty payload leaves the call without a body.
            if (!StringUtil.isNullOrEmpty(payload)) {
                call.setBody(payload);
            }
            if (StringUtil.equalsIgnoreCase(this.actionName, "GetImportSourceInfo") || StringUtil.equalsIgnoreCase(this.actionName, "GetImportConfigStatus")) {
                call.executeGet();
            }
            else if (StringUtil.equalsIgnoreCase(this.actionName, "ProvideExternalImportSchema")) {
                call.executePut();
                this.output.put("Status", "Success");
                this.output.appendRow();
            }
            else if (StringUtil.equalsIgnoreCase(this.actionName, "UpdateExternalImportSchema")) {
                call.executeUpdate();
                this.output.put("Status", "Success");
                this.output.appendRow();
            }
            else if (StringUtil.equalsIgnoreCase(this.actionName, "UpdateGeneralConfigForObjectSchema")) {
                call.executePost();
                this.output.put("Status", "Success");
                this.output.appendRow();
            }
            else {
                call.executePost();
            }
        }
        catch (final Exception e) {
            throw CatalogErrors.wrap(e);
        }
    }
    
    private JsonRowReader buildReader() throws CatalogException {
        final ArrayList rowPaths = new ArrayList();
        final JsonRowReader reader = new JsonRowReader(new JsonParserFactory().create());
        reader.setStrict(false);
        reader.setMode(1);
        this.collectParams();
        reader.setRowHandler(this);
        reader.setColumnPaths(this.paramNames);
        reader.setAggregatePaths(this.aggregatePaths);
        // GetImportSourceInfo rows sit under /json/links/; every other action reads rows at
        // /json/.
        rowPaths.add((StringUtil.equalsIgnoreCase(this.actionName, "GetImportSourceInfo") ? "/json/links/" : "/json/"));
        reader.setRowPaths(rowPaths);
        reader.setPathSeparator('/');
        return reader;
    }
    
    private void collectParams() throws CatalogException {
        for (final ProcedureParameter param : SchemaLookup.getResultSchema(this.output, "", "", this.actionName).getColumns()) {
            // Only parameters whose direction is 3 become returned columns.
            if (param.getDirection() == 3) {
                this.returnedColumns.add(param.getName());
                if (StringUtil.toBoolean(param.getAttribute("other:isAggregate"), false)) {
                    // For example, an aggregate column whose internalname is items is keyed by the
                    // path /json/items/.
                    this.aggregatePaths.put("/json/" + param.getAttribute("other:internalname") + "/", param.getName());
                }
                else {
                    this.paramNames.put(param.getAttribute("other:internalname"), param.getName());
                }
            }
        }
    }
    
    /**
     * Compares the name, ignoring case, with the loaded definitions. On a match it records the
     * definition's own spelling in usedParams and reads the value from the output's parameters.
     * With no definitions or no match it returns an empty string.
     */
    private String resolveParam(final String paramName) throws CatalogException {
        if (this.paramDefs != null) {
            for (int index = 0; index < this.paramDefs.length; ++index) {
                final ProcedureParameter currentParamDef = this.paramDefs[index];
                if (StringUtil.equalsIgnoreCase(paramName, currentParamDef.getName())) {
                    this.usedParams.add(currentParamDef.getName());
                    return this.output.getParameters().get(currentParamDef.getName());
                }
            }
        }
        return "";
    }
    
    private void loadParamDefs() throws Exception {
        this.paramDefs = this.context.getProcedureParameters("", "", this.actionName);
    }
    
    /**
     * Loads paramDefs first, so it must run before resolveParam and buildPayload. For example,
     * StartConfiguredImport with id 42 gives import/start/42, and an unlisted action gives an
     * empty path.
     */
    private String buildEndpointPath() throws Exception {
        this.loadParamDefs();
        if (StringUtil.equalsIgnoreCase(this.actionName, "ChangeObjectTypePosition")) {
            return "objecttype/" + this.resolveParam("fromObjectTypeId") + "/position";
        }
        if (StringUtil.equalsIgnoreCase(this.actionName, "ProvideExternalImportSchema")) {
            return "importsource/" + this.resolveParam("uuid") + "/mapping";
        }
        if (StringUtil.equalsIgnoreCase(this.actionName, "StartConfiguredImport")) {
            return "import/start/" + this.resolveParam("id");
        }
        if (StringUtil.equalsIgnoreCase(this.actionName, "UpdateExternalImportSchema")) {
            return "importsource/" + this.resolveParam("uuid") + "/mapping";
        }
        if (StringUtil.equalsIgnoreCase(this.actionName, "CreateStructureFromTemplate")) {
            return "operations/structurefromtemplate";
        }
        if (StringUtil.equalsIgnoreCase(this.actionName, "UpdateGeneralConfigForObjectSchema")) {
            return "global/config/objectschema/" + this.resolveParam("id") + "/property";
        }
        if (StringUtil.equalsIgnoreCase(this.actionName, "GenerateImportSourceBearerToken")) {
            return "importsource/" + this.resolveParam("importsourceid") + "/token";
        }
        if (StringUtil.equalsIgnoreCase(this.actionName, "GetImportSourceInfo")) {
            return "imports/info";
        }
        if (StringUtil.equalsIgnoreCase(this.actionName, "GetImportConfigStatus")) {
            return "importsource/" + this.resolveParam("importId") + "/configstatus";
        }
        return "";
    }
    
    private String buildPayload() throws Exception {
        final QueryBuilder qb = new QueryBuilder();
        final TableSchema schema = SchemaLookup.getTableSchema(this.context, this.request.getQuery().getTarget());
        final ArrayList<String> requiredColumns = new ArrayList<String>();
        // Relies on paramDefs being loaded, and on every parameter name existing as a column in
        // the target table schema, because getColumn's result is used without a check.
        for (int i = 0; i < this.paramDefs.length; ++i) {
            final ProcedureParameter currentParamDef = this.paramDefs[i];
            final String paramName = currentParamDef.getName();
            final String internalParamName = schema.getColumn(paramName).getAttribute("other:internalname");
            final String value = this.output.getParameters().get(currentParamDef.getName());
            // Missing required values are collected rather than thrown at once, so a single error
            // lists all of them.
            if (currentParamDef.isRequired() && StringUtil.isNullOrEmpty(value)) {
                requiredColumns.add(paramName);
            }
            // usedParams holds the names of the parameters that resolveParam placed in the URL or
            // the Authorization header.
            if (this.usedParams.size() == 0 || !this.usedParams.contains(paramName)) {
                final int paramOrd = schema.getDataType(paramName);
                int writeMode;
                String path;
                // For the two schema actions, each value is written raw at the /json root instead
                // of under its own field name.
                if (StringUtil.equalsIgnoreCase(this.actionName, "ProvideExternalImportSchema") || StringUtil.equalsIgnoreCase(this.actionName, "UpdateExternalImportSchema")) {
                    path = "/json";
                    writeMode = WriteMode.RAW;
                }
                else {
                    path = "/json" + "/" + internalParamName;
                    // Other actions write each value under /json/<internalname>, with a write mode
                    // derived from the column's data type and WriteMode.DEFAULT passed as the
                    // default.
                    writeMode = SchemaLookup.toWriteMode(paramOrd, WriteMode.DEFAULT);
                }
                qb.put(path, this.output.getParameters().get(currentParamDef.getName()), writeMode);
            }
        }
        this.checkRequiredColumns(requiredColumns);
        return qb.toString();
    }
    
    private void checkRequiredColumns(final ArrayList<String> requiredColumns) throws CatalogException {
        // For example, missing parameters a and b produce the plural message with "a,b", while a
        // single missing name uses the singular message.
        if (requiredColumns.size() > 0) {
            final String requiredColumnsString = StringUtil.join(",", requiredColumns);
            throw ErrorFactory.create(393219, ErrorCategory.SQL, new String[] { "exception.required_columns", requiredColumnsString }, (requiredColumns.size() == 1) ? "Please specify the parameter: {0} to execute this stored procedure!" : "Please specify the parameters: {0} to execute this stored procedure!", requiredColumnsString);
        }
    }
    
    @Override
    public void onRecord(final JsonRecord record) throws CatalogException {
        // Produces one output row per JSON row, copying only the returned columns and then
        // appending the row.
        for (final String column : this.returnedColumns) {
            this.output.getValues().set(column, record.getValues().get(column));
        }
        this.output.appendRow();
    }
}
