/*
 * Pages through the object records of one object type and writes a row for each non-empty
 * attribute value held under a configured child attribute id. process reads the paging settings
 * and metadata, then fetchPage either primes the page provider or applies the stored offset before
 * sendRequest posts the query. The JSON filter from createJsonFilter passes each record back to
 * onRecord, which shares the output, the page provider and the path fields with the rest of the
 * class.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.Hashtable;

public class AttributeRelationPager implements ImportAction, CatalogProvider
{
	@Override
	public void process(ConnectionProperties connection, ImportRequest req, ConnectionFactory factory) throws CatalogException
	{
		output = factory.getOutput();
		// The connection's pageSize property overrides the field's starting value of 200, which is
		// passed as the fallback to the conversion.
		pageSize = StringUtil.toInt(connection.getProperty("pageSize"), pageSize);
		context = connection;

		String tableName = req.getTable().getName();
		objectType = SchemaLookup.findObjectType(connection, req.getTable().getIdentifier().getCatalog(), req.getTable().getIdentifier().getSchema(), req.getTable().getIdentifier().getTable(), true, false);
		// Only attribute records whose objectTypeAttributeId equals this value produce rows in
		// onRecord.
		childAttributeId = objectType.getProperty("other:objectTypeAttributeId");

		tableSchema = SchemaLookup.getTableSchema(connection, objectType.getSchemaName(), objectType.getTypeName(), tableName);		
		// The query builder must exist before fetchPage runs, since a later page sets its
		// pagination on it.
		queryBuilder = AssetsRequestUtils.buildSelectQuery(connection, tableSchema, req, objectType, true);
		
		// fetchPage returns true on the first call, which only sets the paging up; each later call,
		// made with the stored page token, sends the request for its page.
		if (!fetchPage())
			sendRequest(createJsonFilter());
	}
	
	/**
	 * When rows@next is empty, the page provider is reset to page 0 with the configured size and a
	 * non-empty next token, and valueIndex is cleared. Otherwise the offset read from the token,
	 * together with the page size, becomes the query's pagination.
	 */
	private boolean fetchPage() throws CatalogException
	{
		String sPageTok = output.getState().getValue("rows@next");
		pageProvider = (PageProvider)output.getObject("PageProvider");
		
		if (StringUtil.isEmpty(sPageTok)) {
			pageProvider.setPageSize(pageSize);
			pageProvider.setPageIndex(0);
			pageProvider.setNextToken("foo");
			valueIndex = 0;
			return true;
		}
		
		// parseToken takes this one-element array as an extra output slot.
		int[] rgEmbeddedFlags = new int[1];
		// Reads the offset out of the token saved by the previous page.
		startAt = PageProvider.parseToken(sPageTok, rgEmbeddedFlags);
		queryBuilder.setPagination(AssetsRequestUtils.buildPagination(pageSize, startAt));
		return false;
	}		
	
	/**
	 * Builds the filter that walks the attribute arrays under /json/values and exposes the
	 * /json/isLast/ value as the field isLast, which onRecord reads to decide on paging.
	 */
	private JsonQueryBuilder createJsonFilter() throws CatalogException
	{
		JsonPathFilter filter = new JsonPathFilter(new JsonSettings().create());
		
		ArrayList<String> asAttribs = new ArrayList<>();
		asAttribs.add("/json/values/attributes");
		asAttribs.add("/json/values/");

		Hashtable<String, String> mRelated = new Hashtable<>();
		mRelated.put("/json/isLast/", "isLast");
		
		filter.setFieldMappings(mRelated);
		// Nested path segments are joined with '_', the form that the
		// objectAttributeValues_*_displayValue pattern in onRecord expects.
		filter.setSeparator('_');
		filter.setProvider(this);		// This filter uses the CatalogProvider methods
		filter.setPaths(asAttribs);
		
		return filter;
	}
	
	private void sendRequest(JsonQueryBuilder filter) throws CatalogException
	{
		// buildEndpoint runs first so that getEndpoint returns the endpoint built from the query's
		// current state.
		queryBuilder.buildEndpoint();
		String sEndpoint = queryBuilder.getEndpoint();
		
		ApiRequest request = AssetsRequestUtils.createRequest(context, sEndpoint, objectType);
		ApiCall call = new ApiCall(request, filter);
		call.addListener(new LogListener(context.getLogger(), tableSchema));
		call.setHeader("Content-Type", "application/json");
		// The body comes from buildQueryBody; execute then feeds the response through the filter,
		// which reaches onRecord through this class as its provider.
		call.setBody(buildQueryBody());
		call.execute();
	}

	/**
	 * Fills the two placeholders with the object type's schema and type ids; for schemaid 3 and
	 * objectTypeId 12 the text is objectSchemaId=3 and objectTypeId=12, which QueryBuilder then
	 * wraps under /qlQuery as body content.
	 */
	public String buildQueryBody()
	{
		String sTemplate = "objectSchemaId={0} and objectTypeId={1}";
		String sSchemaId = objectType.getProperty("other:schemaid");
		String sTypeId = objectType.getProperty("other:objectTypeId");		
		
		String sBody = StringUtil.format(sTemplate, new String[] { sSchemaId, sTypeId });
		return new QueryBuilder("/qlQuery", sBody, WriteMode.BODY, true).toString();
	}
	
	@Override
	public void onRecord(JsonRecord rec) throws CatalogException
	{
		currentResult = rec.getCurrentRecord();
		String sIsLast = currentResult.getValue("isLast");
		
		// A record whose isLast reads as false puts a next token back on the page provider; true
		// is the fallback passed for a missing or unreadable value.
		if (!StringUtil.toBoolean(sIsLast, true))
			pageProvider.setNextToken("foo");
		
		String sAttributeId = currentResult.getValue("objectTypeAttributeId");
		if (StringUtil.isEqual(sAttributeId, childAttributeId)) {
			// The search and display path arrays are paired by valueIndex, so entry i of one must
			// describe the same value as entry i of the other.
			if (valueSearchPaths == null) {
				valueSearchPaths = currentResult.findPaths("objectAttributeValues*searchValue");
				displayValuePaths = currentResult.findPaths("objectAttributeValues_*_displayValue");
	
				valueSearchPaths = StringUtil.normalize(valueSearchPaths);
				displayValuePaths = StringUtil.normalize(displayValuePaths);
			}
			
			// One row per non-empty search value: a record with three values where the second is
			// empty commits two rows, each with the record's objectid as ParentId.
			while (valueIndex < valueSearchPaths.length) {
				String sVal = currentResult.getValue(valueSearchPaths[valueIndex]);
	
				if (!StringUtil.isEmpty(sVal)) {
					output.setValue("ParentId", StringUtil.toIdValue(currentResult.getValue("objectid")));
					output.setValue("ChildId", StringUtil.toIdValue(childAttributeId));
					output.setValue("ChildValue", sVal);
					output.setValue("ChildDisplayValue", currentResult.getValue(displayValuePaths[valueIndex]));
					output.commitRow();
				}
				++valueIndex;
			}
		}
		
		// Need to set the state variables for the next JSON object
		valueIndex = 0;
		valueSearchPaths = null;		
	}
	
	private int pageSize = 200;
	private int startAt = 0;
	/**
	 * Serves as the store for the paging state, the holder of the PageProvider object and the sink
	 * for rows.
	 */
	private JsonRecord output;
	private TableSchema tableSchema;
	private PageProvider pageProvider;
	private FilterQueryBuilder queryBuilder;
	private String childAttributeId;
	private Metadata objectType;
	
	// Pathing state info
	private DataSource currentResult;
	private String[] valueSearchPaths;
	private String[] displayValuePaths;
	/**
	 * Index into valueSearchPaths for the current record; reset to 0 after each record and on the
	 * first page.
	 */
	private int valueIndex;	
	private ConnectionProperties context;
}
