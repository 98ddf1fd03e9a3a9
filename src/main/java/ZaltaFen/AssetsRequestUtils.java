/*
 * Builds and authenticates Assets REST requests, checks query filters and reads error replies.
 * createApiRequest gets a request from the session, adds the workspace base URL, auth header,
 * error paths and JSON content type. getWorkspaceBaseUrl joins the trimmed base URL from
 * getBaseUrl with the workspace id. buildSelectQuery prepares a filter query, checks the tables
 * that need a filter, and only then resolves that base path. extractErrorMessage turns a JSON
 * error body into one text, using the schema to name fields.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

public class AssetsRequestUtils
{
	/**
	 * Uses a Bearer header when authscheme is OAuth in any letter case; every other scheme falls
	 * to user and API token Basic auth.
	 */
	public static void applyAuthentication(RequestUrl request, SessionContext session) throws CatalogException
	{
		// Check whether we are connecting via OAuth Access Token or API Token.
		if (TextUtils.equalsIgnoreCase(session.getProperty("authscheme"), "OAuth"))
		{
			// We are using OAuth and need to validate the Access Token property.
			if (TextUtils.isEmpty(session.getProperty("oauthaccesstoken")))
				throw ConnectionErrors.create(196611, ErrorCategory.OAUTH, "You must provide the OAuth access token. Refer to the help documentation to obtain the access token.", new Object[0]);

			// Use Bearer for our authentication header.
			request.setAuthorization("Bearer " + session.getProperty("oauthaccesstoken"));
		}
		else
		{
			// We are authenticating via API Token.
			// We will authenticate but skip certain validations if we are using the test HTTP file.
			if (TextUtils.isEmpty(session.getProperty("httptestfile")) == true)
			{
				// Validate the 'user' session property.
				String username = session.getProperty("user");
				// Throws if the value is empty, before any header is set.
				requireProperty("user", username);

				// Validate the 'ApiToken' session property.
				String apiToken = session.getProperty("ApiToken");
				requireProperty("ApiToken", apiToken);

				// Convert credentials into a basic authentication token.
				request.setAuthorization("Basic " + TextUtils.encodeBase64(username + ":" + apiToken));
			}
			else
			{
				// We are using a TestHttp file, just use a dummy token.
				request.setAuthorization("Basic DummyToken");
			}
		}
	}

	/**
	 * Throws with the property name put into the message, for example "'user' connection property
	 * is required."
	 */
	public static void requireProperty(String sName, String sValue) throws CatalogException
	{
		if (TextUtils.isEmpty(sValue))
			throw ErrorFactory.create(327683, "'{0}' connection property is required.", new Object[] { sName });
	}

	/**
	 * An empty SchemaName attribute falls back to the session default schema.
	 */
	public static String getSchemaName(SessionContext session, AttributeCache attributes) throws CatalogException
	{
		return TextUtils.ifEmpty(attributes.getAttribute("SchemaName"), session.getDefaultSchema());
	}

	/**
	 * The criteria check runs before setBasePath, so a missing required filter fails before the
	 * workspace id is looked up.
	 */
	public static FilterQueryBuilder buildSelectQuery(SessionContext session, TableSchema schema, ImportRequest request, AttributeSet tableAttrs, boolean aqlMode) throws CatalogException
	{
		FilterQueryBuilder queryBuilder = new FilterQueryBuilder(request.getStatement(), schema);
		queryBuilder.setAqlMode(aqlMode);
		queryBuilder.setTableAttributes(tableAttrs);
		queryBuilder.setOperationType(request.getOperation());
		queryBuilder.setEndpointEnabled(false);
		queryBuilder.prepare();
		
		String tableName = tableAttrs.getName();
		validateCriteria(tableName, request);
		
		queryBuilder.setEndpointEnabled(true);
		queryBuilder.setBasePath(getWorkspaceBaseUrl(session));
		
		return queryBuilder;
	}

	/**
	 * Only SELECT is checked. The table name is lowercased for lookup, so a table named
	 * ImportsProgress needs an ImportId filter in its criteria, or the call throws.
	 */
	private static void validateCriteria(String tableName, ImportRequest request) throws CatalogException
	{
		if (request.getOperation() != OperationType.SELECT)
			return;
		
		Hashtable<String, String> requiredColumns = new Hashtable<String, String>();
		requiredColumns.put("objecttypeattributes", "ObjectTypeId");
		requiredColumns.put("objectschemaobjecttype", "ObjectSchemaId");
		requiredColumns.put("importsprogress", "ImportId");
		requiredColumns.put("importsources", "SchemaId");
		
		String tableNameLc = tableName.toLowerCase();
		
		if ((requiredColumns.containsKey(tableNameLc)))
		{
			// findAttributeValue returns an empty string when the column is absent, which takes
			// this branch.
			if (TextUtils.isEmpty(findAttributeValue(request.getStatement().getCriteria(), requiredColumns.get(tableNameLc))) == true)
			{
				throw ErrorFactory.createLocalized(393218, ErrorCategory.SQL, new String[] { "exception.required_columns", requiredColumns.get(tableNameLc)}, "The column '{0}' is required as a criteria filter.", requiredColumns.get(tableNameLc));
			}
		}
	}

	/**
	 * Reads the reply from the JSON root, one level deep, without strict matching.
	 */
	public static ResponseQuery createJsonRequest(AttributeCache attributes, CatalogProvider catalogProvider) throws CatalogException
	{
		return createPathRequest(attributes, "/json/", catalogProvider);
	}

	public static ResponseQuery createPathRequest(AttributeCache attributes, String path, CatalogProvider catalogProvider) throws CatalogException
	{
		ArrayList<String> paths = new ArrayList<String>();
		JsonQueryBuilder responseQueryBuilder = new JsonQueryBuilder(attributes);
		responseQueryBuilder.setDepth(1);
		responseQueryBuilder.setStrict(false);
		paths.add(path);
		responseQueryBuilder.setPaths(paths);

		// With a null provider the builder is left without one.
		if (catalogProvider != null)
			responseQueryBuilder.setCatalogProvider(catalogProvider);

		return responseQueryBuilder;
	}

	public static boolean isInformationSchema(String schemaName)
	{
		// A null or empty name gives false.
		return TextUtils.equalsIgnoreCase("InformationSchema", TextUtils.ifEmpty(schemaName, ""));
	}

	public static String buildPagination(int maxResults, int startAt)
	{
		// For example maxResults 50 and startAt 100 give "maxResults=50&startAt=100".
		return TextUtils.format("maxResults={0}&startAt={1}", new String[] { TextUtils.valueOf(maxResults), TextUtils.valueOf(startAt) } );
	}

	/**
	 * Walks the criteria tree depth first; in a composite the left side's value wins when it is
	 * non-empty, else the right side's is returned.
	 */
	public static String findAttributeValue(Criteria criteria, String attributeName)
	{
		if (criteria instanceof CompositeCriteria)
		{
			CompositeCriteria compositeCriteria = (CompositeCriteria)criteria;
			
			String leftVal = findAttributeValue((Criteria)compositeCriteria.getLeft(), attributeName);
			String rightVal = findAttributeValue((Criteria)compositeCriteria.getRight(), attributeName);
			
			if (TextUtils.isEmpty(leftVal))
				return rightVal;
			else
				return leftVal;
		}
		else if (criteria instanceof Comparison)
		{
			Comparison comparison = (Comparison)criteria;

			// Only the form column = constant or parameter counts; a reversed form such as 5 =
			// ObjectTypeId yields an empty string.
			if (!(comparison.getLeftOperand() instanceof ColumnExpression) || ((!(comparison.getRightOperand() instanceof ConstantExpression)) && (!(comparison.getRightOperand() instanceof ParameterExpression))))
				return "";
			
			NamedExpression attr = (NamedExpression)comparison.getLeftOperand();
			ValueExpression value = comparison.getRightOperand();
			// The column name matches without regard to case.
			if (TextUtils.equalsIgnoreCase(attr.getName(), attributeName))
				return value.getOwner().getString("");
			else
				return "";
		}
		else
		{
			return "";
		}
	}

	public static RequestUrl createRequest(SessionContext session, String requestUrl, AttributeSet attrs) throws CatalogException
	{
		// A missing isexperimentalapi attribute counts as false, and the workspace base URL is
		// always prepended.
		return createApiRequest(session, requestUrl, TextUtils.isTrue(attrs.getAttribute("other:isexperimentalapi"), false), true);
	}

	public static RequestUrl createApiRequest(SessionContext session, String requestUrl, boolean isExperimentalApi, boolean withBaseUrl) throws CatalogException
	{
		// Initialize new request.
		RequestUrl request = SchemaFactory.createRequest(session);
		
		// The base URL ends in a slash, so requestUrl should be a relative path.
		if (withBaseUrl)
			requestUrl = getWorkspaceBaseUrl(session) + requestUrl;
		
		// Apply the authentication for the request.
		applyAuthentication(request, session);
		
		// Specify the JSON paths of error messages.
		request.addErrorPath("/json/errors");
		// Both error paths are kept, so either reply shape is read.
		request.addErrorPath("/json/errorMessages");
		
		// Set the content type as json.
		request.setContentType("application/json");
		
		// Set the request url.
		request.setUrl(requestUrl);
				
		// If this is an experimental API, then we need to set the 'X-Experimental' header.
		if (isExperimentalApi)
			request.addHeader("X-Experimental", "opt-in");
		
		return request;
	}

	public static String getWorkspaceBaseUrl(SessionContext sessionContext) throws CatalogException
	{
		String baseUrl = getBaseUrl(sessionContext);
		String workspaceId = (new WorkspaceResolver()).getWorkspaceId(sessionContext);
		// getBaseUrl strips its trailing slash, so the joined URL has no double slash, and the
		// result ends with "/v1/".
		return TextUtils.format("{0}/jsm/assets/workspace/{1}/v1/", new String[] { baseUrl, workspaceId });
	}

	public static String getBaseUrl(SessionContext sessionContext) throws CatalogException
	{
		String baseUrl;

		// Either URL or cloudId is enough; only when both are empty does this throw.
		if (TextUtils.isEmpty(sessionContext.getProperty("URL")) && TextUtils.isEmpty(sessionContext.getProperty("cloudId")))
			throw ErrorFactory.create(327683, "'{0}' connection property is required.", new Object[] { "URL" });
		
		// The session must also be a ConnectionProperties, or this cast throws.
		baseUrl = AuthConfigurator.buildApiBaseUrl((ConnectionProperties) sessionContext, AuthConfigurator.Product.JIRA);

		if (baseUrl.endsWith("/"))
			return baseUrl.substring(0, baseUrl.length() - 1);
		else
			return baseUrl;
	}

	public static String extractErrorMessage(String sJsonSource, TableSchema schema) throws CatalogException
	{
		int i = 0;
		StringBuilder errMsg = new StringBuilder();
		
		JsonNavigator jsonParser = new JsonNavigator();
		jsonParser.setOption("StringProcessingOptions=3");
		jsonParser.setOption("FireEventsOnBrackets=True");
		jsonParser.setInput(sJsonSource);
		jsonParser.parse();

		// Each errorMessages entry goes on its own line, ahead of any text from the branches
		// below.
		if (jsonParser.hasPath("/json/errorMessages"))
		{
			jsonParser.selectPath("/json/errorMessages");

			int nCount = jsonParser.getChildCount();
			if (nCount > 0)
			{
				for (i = 0; i < nCount; i++)
				{
					String errorMessage = jsonParser.getChildValue(i);
					errMsg.append(errorMessage);
					errMsg.append("\n");
				}
			}
		}

		// When code is present the text reads "code - message".
		if (jsonParser.hasPath("/json/message"))
		{
			if (jsonParser.hasPath("/json/code"))
			{
				jsonParser.selectPath("/json/code");
				errMsg.append(jsonParser.getValue());
				errMsg.append(" - ");
			}
			
			jsonParser.selectPath("/json/message");
			errMsg.append(jsonParser.getValue());
		}			
		else if (jsonParser.hasPath("/json/error"))
		{
			// Builds "status - error - path" from three fields read one after another.
			jsonParser.selectPath("/json/status");
			errMsg.append(jsonParser.getValue());
			errMsg.append(" - ");
			jsonParser.selectPath("/json/error");
			errMsg.append(jsonParser.getValue());
			errMsg.append(" - ");
			jsonParser.selectPath("/json/path");
			errMsg.append(jsonParser.getValue());
		}		
		else if (jsonParser.hasPath("/json/jsonValidationErrors"))
		{			
			// Validation errors are appended as raw JSON, not split into fields.
			jsonParser.selectPath("/json/jsonValidationErrors");
			errMsg.append(jsonParser.getRawValue());
		}		
		else if (jsonParser.hasPath("/json/dataValidationErrors"))
		{			
			jsonParser.selectPath("/json/dataValidationErrors");
			errMsg.append(jsonParser.getRawValue());
		}
		else
		{
			// Used when no other known shape matched; each child of errors is a field name and its
			// message.
			jsonParser.selectPath("/json/errors");

			int nCount = jsonParser.getChildCount();
		
			// Maps each column's attribute id, or its name when it has none, to the column name
			// shown to the user.
			HashMap<String, String> colNames = new HashMap<String, String>();
			for (i = 0; i < schema.getColumnCount(); i++)
			{
				ParseContext schemaItem = schema.getColumn(i);
				String systemAttributeId = schemaItem.getAttribute("other:objectTypeAttributeId");
				colNames.put(TextUtils.ifEmpty(systemAttributeId, schemaItem.getName()), schemaItem.getName());
			}
			
			for (i = 0; i < nCount; i++)
			{
				String key = jsonParser.getChildName(i);
				
				// Keys that start with ATTRIBUTE_ERROR_KEY carry an attribute id, which is
				// stripped out and turned back into a column name.
				if(TextUtils.contains(key, ATTRIBUTE_ERROR_KEY, true))
				{
					String columnAlias = TextUtils.replace(key, ATTRIBUTE_ERROR_KEY, "");
					key = colNames.get(columnAlias);
				}
				String value = jsonParser.getChildValue(i);
				// One trailing "!" or "." is cut so the line ends once; "Value is required." on
				// field Name gives "1) Value is required for the Name field!".
				if(TextUtils.endsWith(value, "!", true) || TextUtils.endsWith(value, ".", true))
					value = value.substring(0, value.length() - 1);
				
				errMsg.append((i + 1) + ") " + value + " for the " + key + " field!");
				errMsg.append("\n");
			}
		}
		
		return errMsg.toString();
	}

	public static boolean isRetryable(RequestException sourceException)
	{
		// The match is a case-insensitive substring test on the exception message.
		String sErrorMessage = TextUtils.getMessage(sourceException);

		// Forbidden, not found and missing key errors are not retryable.
		return !TextUtils.contains(sErrorMessage, "403 Forbidden", true) && !TextUtils.contains(sErrorMessage, "404 Not Found", true) && !TextUtils.contains(sErrorMessage, "The specified key was not found.", true);
	}

	public static void rethrowWithMessage(RequestException ex) throws CatalogException
	{
		// Marks the same exception as retryable or not and throws it again.
		ex.setRetryable(isRetryable(ex));
		throw ex;
	}
	
	public static boolean isObjectsType(AttributeSet tableAttrs, String schemaName)
	{
		// In InformationSchema only the table named Objects counts; elsewhere the
		// isconcreteobjectstable attribute decides, defaulting to false.
		if (isInformationSchema(schemaName))
		{
			return TextUtils.equalsIgnoreCase(tableAttrs.getName(), "Objects");
		}
		else
		{
			return TextUtils.toBoolean(tableAttrs.getAttribute("other:isconcreteobjectstable"), false);
		}
	}

	public static String toUniqueName(String name, boolean simpleNames, HashSet<String> usedNames)
	{
		// The name is simplified first, so the uniqueness check runs on the simplified form.
		if (simpleNames)
			name = TextUtils.toSimpleName(name);
		
		return TextUtils.uniqueName(usedNames, name, true);
	}

	/** The start of the key of a per-field error in an error reply; the attribute id follows. */
	static final String ATTRIBUTE_ERROR_KEY = "rlabs-insight-attribute-";
}
