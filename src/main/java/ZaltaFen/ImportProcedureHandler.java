/*
 * Describes the parameters of a fixed set of import procedures as catalog rows. The process method
 * stores the connection properties, asks the factory for a record, and reads the requested
 * procedure and schema names from it. It then settles the target schema and dispatches on the
 * procedure name. Each describer calls addInputParameter and addResultColumn in sequence. Every
 * such call fills the shared record and commits one row, so rows appear in call order. A procedure
 * name matching no branch commits no rows.
 */
package ZaltaFen;

public class ImportProcedureHandler implements ImportAction
{
  /**
   * Supplies the catalog name written into every row; it is set in process and read by
   * addParameter, so process must run before any row is written.
   */
  private ConnectionProperties input;
  /**
   * The record that is both read for the request values and written with one committed row per
   * parameter.
   */
  private JsonRecord result;
  /**
   * Resolved once in process and written into both SchemaName and BaseSchemaName of every row.
   */
  private String targetSchema;
  /**
   * Read from the request record and written back unchanged into each row's ProcedureName column;
   * it also selects the describer.
   */
  private String procedureName;

  public ImportProcedureHandler()
  {
  }

  @Override
  public void process(ConnectionProperties input, ImportRequest connectionSettings, ConnectionFactory connectionFactory)
    throws CatalogException
  {
    this.input = input;
    result = connectionFactory.createRecord();
    procedureName = result.getValue("ProcedureName");
    String targetSchemaParameter = result.getValue("SchemaName");
    // Uses StringUtil.coalesce to choose between the requested SchemaName and the connection's
    // default schema.
    targetSchema = StringUtil.coalesce(targetSchemaParameter, input.getDefaultSchema());
    dispatchProcedure();
  }

  private void dispatchProcedure() throws CatalogException
  {
    // Names are compared with StringUtil.textEquals in the order listed, and only the first
    // matching branch runs.
    if (StringUtil.textEquals(procedureName, "ChangeObjectTypePosition"))
    {
      describeChangeObjectTypePosition();
    }
    else if (StringUtil.textEquals(procedureName, "CreateStructureFromTemplate"))
    {
      describeCreateStructureFromTemplate();
    }
    else if (StringUtil.textEquals(procedureName, "ProvideExternalImportSchema"))
    {
      describeProvideExternalImportSchema();
    }
    else if (StringUtil.textEquals(procedureName, "StartConfiguredImport"))
    {
      describeStartConfiguredImport();
    }
    else if (StringUtil.textEquals(procedureName, "UpdateExternalImportSchema"))
    {
      describeUpdateExternalImportSchema();
    }
    else if (StringUtil.textEquals(procedureName, "UpdateGeneralConfigForObjectSchema"))
    {
      describeUpdateGeneralConfig();
    }
    else if (StringUtil.textEquals(procedureName, "GenerateImportSourceBearerToken"))
    {
      describeGenerateBearerToken();
    }
    else if (StringUtil.textEquals(procedureName, "GetImportSourceInfo"))
    {
      describeGetImportSourceInfo();
    }
    else if (StringUtil.textEquals(procedureName, "GetImportConfigStatus"))
    {
      describeGetImportConfigStatus();
    }
  }


  /**
   * Writes an INPUT row; it only reorders its arguments into addParameter's order and fixes the
   * direction at 1.
   */
  private void addInputParameter(
      String description,
      String parameterName,
      String parameterType,
      String internalName,
      boolean mandatory,
      boolean isStructure
    ) throws CatalogException
  {
    addParameter(1, parameterName, internalName, parameterType, description, mandatory, isStructure);
  }

  /**
   * Writes a RESULT_COLUMN row with direction 4; the description comes first here but fifth in
   * addParameter.
   */
  private void addResultColumn(
      String description,
      String parameterName,
      String parameterType,
      String internalName,
      boolean mandatory,
      boolean isStructure
    ) throws CatalogException
  {
    addParameter(4, parameterName, internalName, parameterType, description, mandatory, isStructure);
  }

  /**
   * Sets the same 13 columns on every call before committing, so each committed row holds values
   * from this call for all of them.
   */
  private void addParameter(
      int direction,
      String parameterName,
      String internalName,
      String parameterType,
      String description,
      boolean mandatory,
      boolean isStructure
    ) throws CatalogException
  {
    result.setValue("CatalogName", input.getCatalogName());
    result.setValue("ParameterName", parameterName);
    // The type text is parsed and then turned back into a name, so the row carries the DataTypes
    // name of the parsed type rather than raw text such as "integer".
    result.setValue("DataTypeName", DataTypes.typeName(DataTypes.parseTypeName(parameterType)));
    result.setValue("BaseCatalogName", input.getCatalogName());
    result.setValue("BaseSchemaName", targetSchema);
    // Written as true for every parameter, whatever its direction or type.
    result.setValue("@isschema", StringUtil.booleanToString(true));
    result.setValue("SchemaName", targetSchema);
    result.setValue("ProcedureName", procedureName);
    result.setValue("Description", description);
    // Only direction 4 is labelled RESULT_COLUMN; any other value, including 1, is written as
    // INPUT.
    result.setValue("Direction", (direction == 4 ? "RESULT_COLUMN" : "INPUT"));
    result.setValue("other:internalName", internalName);
    // The isStructure flag is stored under this column name.
    result.setValue("other:isAggregate", StringUtil.booleanToString(isStructure));
    result.setValue("IsRequired", StringUtil.booleanToString(mandatory));

    // Each call commits exactly one row, after all its columns are set.
    result.commitRow();
  }

  /**
   * Two required inputs and one Status result, the same rows as
   * describeProvideExternalImportSchema.
   */
  private void describeUpdateExternalImportSchema() throws CatalogException {
    addInputParameter("The uuid of the import configuration that should be mapped.", "UUId", "integer",
      "uuid", true, false);
    addInputParameter("The configuration of the mapping of the import schema.", "Schema", "string",
      "schema", true, false);

    addResultColumn("The Status of the external import schema.", "Status", "string", "status",
      true, false);
  }

  /**
   * One required Id input, three optional boolean inputs, and a single Status result column.
   */
  private void describeUpdateGeneralConfig() throws CatalogException {
    addInputParameter("The id of the import configuration that should be started.", "Id", "integer",
      "id", true, false);
    addInputParameter("The AllowOtherObjectSchema input of the GeneralConfigForObjectSchema procedure.", "AllowOtherObjectSchema", "boolean",
      "allowOtherObjectSchema", false, false);
    addInputParameter("The ValidateQuickCreate input of the GeneralConfigForObjectSchema procedure.", "ValidateQuickCreate", "boolean",
        "validateQuickCreate", false, false);
    addInputParameter("The QuickCreateObjects input of the GeneralConfigForObjectSchema procedure.", "QuickCreateObjects", "boolean",
        "quickCreateObjects", false, false);

    addResultColumn("Defines whether the GeneralConfigForObjectSchema operation was successful or not.", "Status", "string", "Status", true, false);
  }

  /**
   * The Id input is optional here. All 19 result columns are marked required, and ResultData alone
   * is flagged as a structure.
   */
  private void describeStartConfiguredImport() throws CatalogException {
    addInputParameter("The id of the import configuration that should be started.", "Id", "integer",
      "id", false, false);

    addResultColumn("The ProgressInPercent of the Import.", "ProgressInPercent", "integer", "progressInPercent", true, false);
    addResultColumn("The ResourceId of the Import.", "ResourceId", "string", "resourceId", true, false);
    addResultColumn("The Category of the Import.", "Category", "string", "category", true, false);
    addResultColumn("The Status of the Import.", "Status", "string", "status", true, false);
    addResultColumn("The StepDescription of the Import.", "StepDescription", "string", "stepDescription", true, false);
    addResultColumn("The CurrentStep of the Import.", "CurrentStep", "integer", "currentStep", true, false);
    addResultColumn("The NumberOfSteps of the Import.", "NumberOfSteps", "integer", "numberOfSteps", true, false);
    addResultColumn("The CurrentWorkUnits of the Import.", "CurrentWorkUnits", "integer", "currentWorkUnits", true, false);
    addResultColumn("The CurrentWorkDescription of the Import.", "CurrentWorkDescription", "string", "currentWorkDescription", true, false);
    addResultColumn("The CurrentStepTotalWorkUnits of the Import.", "CurrentStepTotalWorkUnits", "integer", "currentStepTotalWorkUnits", true, false);
    addResultColumn("The TotalWorkUnits of the Import.", "TotalWorkUnits", "integer", "totalWorkUnits", true, false);
    addResultColumn("The Result of the Import.", "Result", "string", "result", true, false);
    addResultColumn("The result data is different depending on the type of process the category specifies.", "ResultData", "string", "resultData", true, true);
    addResultColumn("The ResultMessage of the Import.", "ResultMessage", "string", "resultMessage", true, false);
    addResultColumn("The Actor of the Import.", "Actor", "string", "actor", true, false);
    addResultColumn("The StartDate of the Import.", "StartDate", "datetime", "startDate", true, false);
    addResultColumn("The FinishedDate of the Import.", "FinishedDate", "datetime", "finishedDate", true, false);
    addResultColumn("The EstimatedFinishDate of the Import.", "EstimatedFinishDate", "datetime", "estimatedFinishDate", true, false);
    addResultColumn("The ExecutionUUID of the Import.", "ExecutionUUID", "string", "executionUUID", true, false);
  }

  /**
   * Three inputs, of which only ToObjectTypeId is optional, then 19 result columns. The icon
   * fields use slash-separated internal names such as icon/id, passed through unchanged.
   */
  private void describeChangeObjectTypePosition() throws CatalogException {
    addInputParameter("The id of the object type that should change the position.", "FromObjectTypeId", "integer",
      "fromObjectTypeId", true, false);
    addInputParameter("The desired new parent of the object type.", "ToObjectTypeId", "string",
      "toObjectTypeId", false, false);
    addInputParameter("The preferred position.", "Position", "integer",
      "position", true, false);

    addResultColumn("The Id of the ObjectType.", "Id", "string", "id", true, false);
    addResultColumn("The Name of the ObjectType.", "Name", "string", "name", true, false);
    addResultColumn("The Description of the ObjectType.", "Description", "string", "description", true, false);
    addResultColumn("The WorkspaceId of the ObjectType.", "WorkspaceId", "string", "workspaceId", true, false);
    addResultColumn("The GlobalId of the ObjectType.", "GlobalId", "string", "globalId", true, false);
    addResultColumn("The IconId of the ObjectType.", "IconId", "string", "icon/id", true, false);
    addResultColumn("The IconName of the ObjectType.", "IconName", "string", "icon/name", true, false);
    addResultColumn("The IconUrl16 of the ObjectType.", "IconUrl16", "string", "icon/url16", true, false);
    addResultColumn("The IconUrl48 of the ObjectType.", "IconUrl48", "string", "icon/url48", true, false);
    addResultColumn("The Position of the ObjectType.", "Position", "integer", "position", true, false);
    addResultColumn("The Created at of the ObjectType.", "Created", "datetime", "created", true, false);
    addResultColumn("The Updated at of the ObjectType.", "Updated", "datetime", "updated", true, false);
    addResultColumn("The ObjectCount of the ObjectType.", "ObjectCount", "integer", "objectCount", true, false);
    addResultColumn("The ParentObjectTypeId of the ObjectType.", "ParentObjectTypeId", "integer", "parentObjectTypeId", true, false);
    addResultColumn("The Type of the ObjectType.", "Type", "integer", "type", true, false);
    addResultColumn("The ObjectSchemaId of the ObjectType.", "ObjectSchemaId", "string", "objectSchemaId", true, false);
    addResultColumn("Describes if this object type is configured for inheritance i.e. it's children inherits the attributes of this object type.", "Inherited", "boolean", "inherited", true, false);
    addResultColumn("The ParentObjectTypeId of the ObjectType.", "AbstractObjectType", "boolean", "abstractObjectType", true, false);
    addResultColumn("The ParentObjectTypeInherited of the ObjectType.", "ParentObjectTypeInherited", "boolean", "parentObjectTypeInherited", true, false);
  }

  /**
   * Same rows as describeUpdateExternalImportSchema, differing only in the ProcedureName value
   * taken from the request.
   */
  private void describeProvideExternalImportSchema() throws CatalogException {
    addInputParameter("The uuid of the import configuration that should be mapped.", "UUId", "integer",
      "uuid", true, false);
    addInputParameter("The configuration of the mapping of the import schema.", "Schema", "string",
      "schema", true, false);

    addResultColumn("The Status of the external import schema.", "Status", "string", "status",
      true, false);
  }

  /**
   * Name, ObjectSchemaKey and Description use internal names under variables/, while TemplateId
   * does not; the single result column is flagged as a structure.
   */
  private void describeCreateStructureFromTemplate() throws CatalogException {
    addInputParameter("The templateId of the Structure.", "TemplateId", "string",
      "templateId", true, false);
    addInputParameter("The Name of the Structure.", "Name", "string",
      "variables/name", true, false);
    addInputParameter("The ObjectSchemaKey of the Structure.", "ObjectSchemaKey", "string",
      "variables/objectSchemaKey", true, false);
    addInputParameter("The Description of the Structure.", "Description", "string",
      "variables/description", true, false);

    addResultColumn("The OperationResults of the Structure.", "OperationResults", "string",
      "operationResults", true, true);
  }


  /**
   * One required ImportSourceId input and a Token result column flagged as a structure.
   */
  private void describeGenerateBearerToken() throws CatalogException {
    addInputParameter(
      "The ImportSourceId for which we are generating the token.",
      "ImportSourceId",
      "string",
      "importSourceId",
      true, false);

    addResultColumn("The Token to be used on ImportSource.", "Token", "string", "token", true, true);
  }

  /**
   * One required token input; all three URL result columns are flagged as structures.
   */
  private void describeGetImportSourceInfo() throws CatalogException {
    addInputParameter(
      "The Token of the import source for which we are getting the information.",
      "ImportToken",
      "string",
      "importToken",
      true, false);
    addResultColumn("The GetStatus URL of the ImportSource.", "GetStatus", "string", "getStatus", true, true);
    addResultColumn("The Start URL of the ImportSource.", "Start", "string", "start", true, true);
    addResultColumn("The Mapping URL of the ImportSource.", "Mapping", "string", "mapping", true, true);
  }

  /**
   * Two required string inputs, ImportId then ImportToken, and one Status result flagged as a
   * structure.
   */
  private void describeGetImportConfigStatus() throws CatalogException {
    addInputParameter(
      "The Id of the import source for which we are getting the configuration status.",
      "ImportId",
      "string",
      "importId",
      true, false);
    addInputParameter(
      "The Token of the import source for which we are getting the configuration status.",
      "ImportToken",
      "string",
      "importToken",
      true, false);
    addResultColumn("The Status of the ImportSource configuration.", "Status", "string", "status", true, true);
  }
}
