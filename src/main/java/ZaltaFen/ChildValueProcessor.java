/*
 * Reads the child values stored under one parent and sends them to a service as a single JSON
 * body. process gathers the session, schema, cache and attribute set. loadConfig then takes
 * ParentId and ChildValue from the subclass's getValues, and validateRequired rejects blanks. The
 * matching rows are fetched, writeChildValues lets the subclass fill the shared builder row by
 * row, saveOutput posts the body to "object/" plus the parent id, and finish flushes the writer.
 * The builder and writer are fields shared by these steps, so the steps must run in this order.
 */
package ZaltaFen;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

public abstract class ChildValueProcessor implements Processor {

	AttributeCache cache;
	QueryBuilder builder = new QueryBuilder();
	ResultRow[] children;

	ImportRequest request;
	FilterQueryBuilder queryBuilder;
	protected AttributeSet tableAttributes;

	protected String childValue = "";
	protected String parentId = "";
	private String tableName = "";
	private TableSchema schema;
	private SessionContext session;
	protected ChildWriter writer;
	
	protected HashMap<String, String> attributeMap;

	
	@Override
	public void process(ConnectionProperties session, ImportRequest request, ConnectionFactory factory)
			throws EvaluationException {
		this.request = request;
		tableName = request.getTable().getName();
		schema = SchemaFactory.getSchema((DatabaseHandle) session, tableName);
		this.cache = factory.getCache();
		this.session = session;

		this.tableAttributes = SchemaFactory.getAttributes(session, request.getTable().getSource().getCatalog(),
				request.getTable().getSource().getSchema(), request.getTable().getSource().getName(), true, false);

		// loadConfig reads session and schema, so both must be assigned above before this call.
		loadConfig(request);

		// Must follow loadConfig, since that is where the two ids it checks are filled.
		validateRequired();

		String query = buildQuery();

		children = QueryExecutor.execute(query, session);

		writeChildValues();

		saveOutput();

		finish();
		
	}
	
	public void writeChildValues() throws EvaluationException
	{
		StringBuilder output = new StringBuilder();
		
		builder.setFormatted(false);
		
		String attributeId = this.tableAttributes.getProperty("other:objectTypeAttributeId");
		
		// Only the attribute id is set here; the row values are added by writeChild.
		builder.set("/json/attributes[0]/objectTypeAttributeId", attributeId, WriteMode.STRING);
		
		int i = 0;
		if(children.length > 0)
		{
			for(;i<children.length;i++)
			{
				String objectName = children[i].getValue("childvalue");
				writeChild(objectName, output, i);	
			}
		}
		
		// i equals the row count once the loop ends, so writeFooter gets 0 when there are no rows
		// and 3 when there are three.
		writeFooter(i);
	}
	
	public void saveOutput() throws EvaluationException
	{		
		RequestUrl serviceUrl = ObjectFactory.createRequest(session, "object/" + parentId, tableAttributes);
		
		HttpRequest httpRequest = new HttpRequest(serviceUrl, ObjectFactory.createResponseHandler(cache, writer));
		httpRequest.setCredentials(new CredentialsProvider(session.getConnection(), schema));
		// The body is whatever writeChildValues and appendAttribute left in the builder, written
		// unformatted.
		httpRequest.setBody(builder.toString());

		httpRequest.execute();
	}
	
	protected void finish() throws EvaluationException {
		writer.flush();
	}

	private void loadConfig(ImportRequest request) throws EvaluationException
    {    	    	
    	queryBuilder = ObjectFactory.buildSelectQuery(session, schema, request, tableAttributes, false);
    	attributeMap = queryBuilder.getAttributeMap();

    	writer = new ChildWriter(cache, attributeMap, request.getOptions());
    	
    	// Every value must be a ColumnValue or the casts below throw ClassCastException; if two
    	// keys differ only by case, the one iterated last wins, and Hashtable iteration order is
    	// not defined.
    	Hashtable values = getValues();
    	
    	// Keys are matched ignoring case.
    	for(String key : (Set<String>)values.keySet())
    	{
    		if(TextUtils.equalsIgnoreCase(key, "parentid"))
    		{
    			parentId = ((ColumnValue)values.get(key)).getValue();
    		}
    		else if(TextUtils.equalsIgnoreCase(key, "childvalue"))
    		{
    			childValue = ((ColumnValue)values.get(key)).getValue();
    		}
    	}
    }
	
	private String buildQuery() {
		// For table Items and parent id O'Brien this yields SELECT [ChildValue] FROM [Items] WHERE
		// [ParentId] = 'O''Brien'; only the id is quoted.
		return TextUtils.format("SELECT [ChildValue] FROM [{0}] WHERE [ParentId] = {1};", 
				new String[]{tableName, quoteLiteral(parentId)});
	}

	private static String quoteLiteral(String value) {
		// Doubling each single quote keeps the value inside one SQL string literal.
		return "'" + value.replace("'", "''") + "'";
	}
	
	private void validateRequired() throws EvaluationException
    {
		if(TextUtils.isNullOrEmpty(parentId))
    	{
    		throw ErrorFactory.create(
    				393218,
					ErrorCategory.SQL,
					new String[] { "exception.required_columns", "ParentId" },
					"The {0} column is required to perform this operation!", "ParentId");
    	}
    	
    	if(TextUtils.isNullOrEmpty(childValue))
    	{
    		throw ErrorFactory.create(
    				393218,
					ErrorCategory.SQL,
					new String[] { "exception.required_columns", "ChildValue" },
					"The {0} column is required to perform this operation!", "ChildValue");
    	}
    }
	
	/**
	 * Supplies the input columns keyed by name; loadConfig reads only ParentId and ChildValue from
	 * it.
	 */
	public abstract Hashtable getValues();
	
	// User Defined
    public abstract void writeChild(String objectName, StringBuilder buffer, int index) throws EvaluationException;
    public abstract void writeFooter(int arrayPos) throws EvaluationException;  
	
    public void appendAttribute(int index, String value) throws EvaluationException {
    	// The path template gets "0" as its first placeholder and the index as text as its second,
    	// so each call writes one string at that position in the shared builder.
    	String key = TextUtils.format(MessageKeys.ATTRIBUTE_VALUE_PATH, new String[] { "0", TextUtils.valueOf(index) });
		builder.set(key, value, WriteMode.STRING);
    }
}
