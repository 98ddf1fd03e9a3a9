/*
 * Chooses the ImportAction that runs a request. The choice rests on the operation name in the
 * connection record and, when connection settings are given, on the statement type and the table
 * metadata. For statements other than CALL, EXEC or SP, metadata first decides whether the target
 * is a child table of objects, and then SELECT, INSERT, UPDATE or DELETE picks the action.
 * Anything not matched there falls through to a case-insensitive lookup of the name, which covers
 * OAuth, connection test and catalog listing actions. Unmatched procedure calls go to a generic
 * handler, and every other case raises error 393220.
 */
package ZaltaFen;

public class OperationFactory implements OperationProvider {

    @Override
    public ImportAction create(ConnectionProperties properties, ConnectionSettings connectionSettings, ConnectionFactory connectionFactory) throws CatalogException {
        JsonRecord jsonRecord = connectionFactory.getRecord();
        String operationName = StringUtil.defaultString(jsonRecord.getString("operationname"), "").toLowerCase();
        String value = jsonRecord.getString("constraintTypes");
        // This runs before any branch, so the name is recorded even when the method later throws.
        properties.putProperty(value, operationName);

        boolean procedure = false;
        if (connectionSettings != null) {
            OperationType operationType = connectionFactory.getContext().getOperationType();
            // Procedure-style statements skip the metadata lookup and are resolved by name, ending
            // at ImportRequestHandler if no name matches.
            procedure = operationType == OperationType.CALL || operationType == OperationType.EXEC || operationType == OperationType.SP;
            if (!procedure) {
                // Falls back to the properties' default schema when the object name has none. The
                // lookup on the next line still receives the raw schema.
                String defaultSchema = StringUtil.defaultString(connectionSettings.getSourceInfo().getObjectName().getSchema(), properties.getDefaultSchema());
                Metadata metadata = SchemaLookup.lookup(properties, connectionSettings.getSourceInfo().getObjectName().getCatalog(), connectionSettings.getSourceInfo().getObjectName().getSchema(), connectionSettings.getSourceInfo().getObjectName().getTable(), true, false);

                if (StringUtil.toBoolean(metadata.getValue("other:isobjectschildtable"), false)) {
                    // Child tables support SELECT, INSERT and DELETE, and UPDATE is refused
                    // outright. Any other statement type drops through to the name-based lookup.
                    if (operationType == OperationType.SELECT) {
                        return new AttributeRelationPager();
                    }
                    else if (operationType == OperationType.INSERT) {
                        return new InsertObjectOperation();
                    }
                    else if (operationType == OperationType.UPDATE) {
                        throw ErrorFactory.create(393220, ErrorCategory.SQL, "Operation not supported!", new Object[0]);
                    }
                    else if (operationType == OperationType.DELETE) {
                        return new DeleteObjectOperation();
                    }
                }
                else {
                    // For other tables a SELECT goes to object search when the metadata and
                    // default schema identify an objects type, and to a row select otherwise.
                    if (operationType == OperationType.SELECT) {
                        // Determine is objects
                        if (AssetsRequestUtils.isObjectsType(metadata, defaultSchema)) {
                            return new ObjectSearchPager();
                        }
                        else {
                            return new SelectRowsOperation();
                        }
                    }
                    else if (operationType == OperationType.INSERT) {
                        return new InsertRowOperation();
                    }
                    else if (operationType == OperationType.UPDATE) {
                        return new UpdateRowOperation();
                    }
                    else if (operationType == OperationType.DELETE) {
                        return new DeleteRowOperation();
                    }
                }
            }
        }

        // These three OAuth operation names share one action.
        if (StringUtil.contains(new String[] {"getoauthaccesstoken", "refreshoauthaccesstoken", "getoauthauthorizationurl"}, operationName)) {
            return new OAuthOperation();
        }
        else if (StringUtil.equalsIgnoreCase("testconnection", operationName)) {
            return new TestConnectionOperation();
        }
        else if (StringUtil.equalsIgnoreCase("listschemas", operationName)) {
            return new ObjectSchemaCatalog();
        }
        else if (StringUtil.equalsIgnoreCase("listtables", operationName)) {
            return new ListTablesOperation();
        }
        else if (StringUtil.equalsIgnoreCase("listviews", operationName)) {
            return new ListViewsOperation();
        }
        else if (StringUtil.equalsIgnoreCase("listprocedures", operationName)) {
            return new ProcedureMetadataProvider();
        }
        else if (StringUtil.equalsIgnoreCase("listprocedureparameters", operationName)) {
            return new ImportProcedureHandler();
        }
        else if (StringUtil.equalsIgnoreCase("listcolumns", operationName)) {
            return new ObjectTableDefinition();
        }
        else if (procedure) {
            return new ImportRequestHandler();
        }

        // Also reached when connection settings are null and the name is unknown.
        throw ErrorFactory.create(393220, ErrorCategory.SQL, "Could not execute operation.", new Object[0]);
    }
}
