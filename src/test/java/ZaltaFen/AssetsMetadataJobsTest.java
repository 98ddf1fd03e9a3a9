/*
 * Tests the connector's authentication setup, URL building, request headers, error text, metadata
 * listings and JSON bodies against one AssetsServer. start fills that server before the tests and
 * stop shuts it down after them. Listing tests go through run, which passes input pairs in a
 * JsonRecord to an ImportAction and reads the produced rows back from that record. listSchemas
 * removes the schemas it adds, so the other tests see the server as start built it.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Assets connector's connection, requests and metadata listings, against the stand-in server. */
class AssetsMetadataJobsTest
{
	static AssetsServer server;
	static JsonObject itsm, servers, name, ips;

	/**
	 * Schema ITSM gets the abstract type Hardware with the concrete subtype Servers; HR stays
	 * empty. As listColumns shows, Name and Serial come out required, and IP, whose last argument
	 * is 5, becomes the child table Hardware_Servers_IP rather than a column.
	 */
	@BeforeAll
	static void start() throws Exception
	{
		server = new AssetsServer(0, "u", "t");
		itsm = server.addSchema("ITSM", "IT");
		server.addSchema("HR", "HR");
		JsonObject hardware = server.addObjectType(itsm, "Hardware", null, true);
		servers = server.addObjectType(itsm, "Servers", hardware, false);
		name = server.addAttribute(servers, "Name", 0, "Text", 1, 1);
		server.addAttribute(servers, "Serial", 0, "Integer", 1, 1);
		server.addAttribute(servers, "Bought", 0, "DateTime", 0, 1);
		server.addAttribute(servers, "Owner", 2, "", 0, 1);
		ips = server.addAttribute(servers, "IP", 0, "Text", 0, 5);
		server.addObject(servers, "srv1", name, new String[] { "srv1" }, ips, new String[] { "10.0.0.1" });
	}

	@AfterAll
	static void stop()
	{
		server.stop();
	}

	/**
	 * Extra pairs go in after the base ones and replace a base key, which is how
	 * connection("ApiToken", "wrong") gets a 401 below. An odd number of extra strings throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static ConnectionProperties connection(String... extra)
	{
		ConnectionProperties p = new ConnectionProperties();
		String[] base = { "url", server.getUrl(), "GatewayUrl", server.getUrl(), "user", "u", "ApiToken", "t" };
		for (String[] list : new String[][] { base, extra })
			for (int i = 0; i < list.length; i += 2)
				p.putProperty(list[i], list[i + 1]);
		return p;
	}

	/**
	 * ConnectionFactory gets the record and no parsed request, so each action reads its inputs
	 * from the record's pairs.
	 */
	static List<ResultRow> run(ImportAction action, ConnectionProperties p, String... input) throws Exception
	{
		JsonRecord record = new JsonRecord();
		for (int i = 0; i < input.length; i += 2)
			record.setValue(input[i], input[i + 1]);
		action.process(p, null, new ConnectionFactory(record, null));
		return record.getRows();
	}

	static List<String> column(List<ResultRow> rows, String name)
	{
		List<String> values = new ArrayList<String>();
		for (ResultRow row : rows)
			values.add(row.getValue(name));
		return values;
	}

	/**
	 * fail throws, so this returns only a matching row. value must not be null, since equals is
	 * called on it.
	 */
	static ResultRow row(List<ResultRow> rows, String column, String value)
	{
		for (ResultRow row : rows)
			if (value.equals(row.getValue(column)))
				return row;
		return fail("no row " + column + "=" + value);
	}

	/**
	 * OAUTH2 is picked when no properties are set, and BASIC once user and Password are set. For
	 * this plain server, configure drops the url's trailing slash and sets IsCloudInstance to
	 * false.
	 */
	@Test
	void authSettingsForEachScheme() throws Exception
	{
		ConnectionProperties p = new ConnectionProperties();
		assertEquals(AuthConfigurator.AuthType.OAUTH2, AuthConfigurator.detectAuthType(p));
		p.putProperty("user", "a");
		p.putProperty("Password", "p");
		assertEquals(AuthConfigurator.AuthType.BASIC, AuthConfigurator.detectAuthType(p));
		p.putProperty("url", "http://server.local:8080/");
		DataSource sink = new DataSource();
		new AuthConfigurator(null, p, sink, AuthConfigurator.Product.JIRA).configure();
		assertEquals("BASIC Basic a p false http://server.local:8080", String.join(" ", sink.get("authType"), sink.get("authscheme"), sink.get("user"), sink.get("password"), sink.get("IsCloudInstance"), sink.get("url")));

		// With a cloudId, configure replaces the url with buildApiUrl's /ex/<product>/<cloudId>
		// form and sends the ApiToken as the Basic password.
		ConnectionProperties cloud = new ConnectionProperties();
		for (String[] kv : new String[][] { { "url", "https://x.example.org" }, { "cloudId", "c1" }, { "authscheme", "ApiToken" }, { "user", "a" }, { "ApiToken", "t" } })
			cloud.putProperty(kv[0], kv[1]);
		sink = new DataSource();
		new AuthConfigurator(null, cloud, sink, AuthConfigurator.Product.JIRA).configure();
		assertEquals(AuthConfigurator.buildApiUrl("c1", AuthConfigurator.Product.JIRA), sink.get("url"));
		assertTrue(sink.get("url").endsWith("/ex/" + AuthConfigurator.productName(AuthConfigurator.Product.JIRA) + "/c1"));
		assertEquals("true Basic a t", String.join(" ", sink.get("IsCloudInstance"), sink.get("authscheme"), sink.get("user"), sink.get("password")));

		// Without a cloud id, a site under the gateway maker's domain is a cloud site.
		ConnectionProperties site = new ConnectionProperties();
		// Drops the first label of buildApiUrl's host and puts "x." in front, giving another host
		// in the same domain.
		site.putProperty("url", "x." + new java.net.URI(AuthConfigurator.buildApiUrl("c", AuthConfigurator.Product.JIRA)).getHost().replaceFirst("^[^.]*\\.", ""));
		assertTrue(new DeploymentDetector(site).isCloud());
		assertFalse(new DeploymentDetector(p).isCloud());

		ConnectionProperties oauth = new ConnectionProperties();
		oauth.putProperty("url", "http://server.local");
		oauth.putProperty("oauthclientid", "id");
		sink = new DataSource();
		new AuthConfigurator(null, oauth, sink, AuthConfigurator.Product.JIRA).configure();
		assertEquals("http://server.local/rest/oauth2/latest/authorize", sink.get("authorize_url"));
		assertEquals("id", sink.get("OAuthClientId"));
		// Adding cloudId moves authorization to https endpoints, and the token URL then ends in
		// /oauth/token.
		oauth.putProperty("cloudId", "c1");
		sink = new DataSource();
		new AuthConfigurator(null, oauth, sink, AuthConfigurator.Product.JIRA).configure();
		assertTrue(sink.get("authorize_url").startsWith("https://") && sink.get("access_token_url").endsWith("/oauth/token"));
		assertEquals("c1", sink.get("cloudId"));
	}

	@Test
	void instanceUrlsAndCloudId() throws Exception
	{
		assertEquals("https://mysite.example.org", AuthConfigurator.normalizeInstanceUrl("mysite.example.org//"));
		assertEquals(327683, assertThrows(CatalogException.class, () -> AuthConfigurator.normalizeInstanceUrl(null)).getCode());
		assertEquals(327683, assertThrows(CatalogException.class, () -> AssetsRequestUtils.getBaseUrl(new ConnectionProperties())).getCode());
		ConnectionProperties p = connection();
		// The cloud id comes from the site's tenant info, then from the cache.
		assertEquals(server.getUrl() + server.site, AuthConfigurator.buildApiBaseUrl(p, AuthConfigurator.Product.JIRA));
		// buildApiBaseUrl caches the cloud id it fetched on the connection, and a cloudId property
		// set afterwards takes precedence over that cached value.
		assertEquals(server.cloudId, p.getCache().get("cloudId"));
		p.putProperty("cloudId", "c2");
		assertEquals("c2", AuthConfigurator.getCloudId(p));
	}

	/**
	 * One RequestUrl is reused, so each call replaces its header: Basic from user and token, or
	 * Bearer from oauthaccesstoken. OAuth without a token and an empty user fail with different
	 * codes.
	 */
	@Test
	void requestsCarryAuthAndWorkspace() throws Exception
	{
		RequestUrl request = new RequestUrl(null, null);
		AssetsRequestUtils.applyAuthentication(request, connection());
		assertEquals("Basic dTp0", request.getAuthorization());
		AssetsRequestUtils.applyAuthentication(request, connection("authscheme", "OAuth", "oauthaccesstoken", "tok"));
		assertEquals("Bearer tok", request.getAuthorization());
		assertEquals(196611, assertThrows(CatalogException.class, () -> AssetsRequestUtils.applyAuthentication(request, connection("authscheme", "OAuth"))).getCode());
		assertEquals(327683, assertThrows(CatalogException.class, () -> AssetsRequestUtils.applyAuthentication(request, connection("user", ""))).getCode());
		// The workspace base URL combines the site path and the server's workspace id.
		assertEquals(server.getUrl() + server.site + "/jsm/assets/workspace/" + server.workspaceId + "/v1/", AssetsRequestUtils.getWorkspaceBaseUrl(connection()));
		assertEquals("maxResults=50&startAt=100", AssetsRequestUtils.buildPagination(50, 100));
	}

	/**
	 * Errors keyed by ATTRIBUTE_ERROR_KEY plus an attribute id are numbered and reworded with the
	 * name of the column whose other:objectTypeAttributeId matches; here 70 maps to Name.
	 */
	@Test
	void errorTextOfReplies() throws Exception
	{
		assertEquals("Bad\n", AssetsRequestUtils.extractErrorMessage("{\"errorMessages\":[\"Bad\"]}", new TableSchema()));
		TableSchema schema = new TableSchema();
		ResultRow props = new ResultRow();
		props.put("other:objectTypeAttributeId", "70");
		schema.add(new ParseContext("Name", props));
		assertEquals("1) Value is required for the Name field!\n", AssetsRequestUtils.extractErrorMessage("{\"errorMessages\":[],\"errors\":{\"" + AssetsRequestUtils.ATTRIBUTE_ERROR_KEY + "70\":\"Value is required.\"}}", schema));
		// A refused call becomes a RequestException with the status and the server's message.
		RequestException e = assertThrows(RequestException.class, () -> run(new ObjectSchemaCatalog(), connection("ApiToken", "wrong")));
		assertEquals(401, e.getCode());
		assertEquals("401 Unauthorized: Client must be authenticated to access this resource.", e.getMessage());
		// A 401 counts as retryable and a 404 does not.
		assertTrue(AssetsRequestUtils.isRetryable(e));
		// The NULL for the required Name is sent to the server, and the 400 reply carries the
		// reworded message without extractErrorMessage's trailing newline.
		e = assertThrows(RequestException.class, () -> Connector.execute(connection(), "INSERT INTO ITSM.Hardware_Servers (Name, Serial) VALUES (NULL, 1)"));
		assertEquals("400 Bad Request: 1) Value is required for the Name field!", e.getMessage());
		assertFalse(AssetsRequestUtils.isRetryable(new RequestException(404, "404 Not Found: no")));
	}

	/**
	 * InformationSchema comes first with schema id "-", followed by the server schemas in creation
	 * order. UseObjectSchemaKey shows keys such as IT instead of names, and an unknown Schema
	 * fails with code 0.
	 */
	@Test
	void listSchemas() throws Exception
	{
		List<ResultRow> rows = run(new ObjectSchemaCatalog(), connection());
		assertEquals(List.of("InformationSchema", "ITSM", "HR"), column(rows, "SchemaName"));
		assertEquals(List.of("-", itsm.get("id").getAsString()), column(rows, "other:schemaid").subList(0, 2));
		assertEquals(List.of("InformationSchema", "IT", "HR"), column(run(new ObjectSchemaCatalog(), connection("UseObjectSchemaKey", "true")), "SchemaName"));
		assertEquals(0, assertThrows(CatalogException.class, () -> run(new ObjectSchemaCatalog(), connection("Schema", "nope"))).getCode());
		// More schemas than one page of the service's default page size; they go again after.
		for (int i = 3; i < 30; i++)
			server.addSchema("S" + i, "S" + i);
		server.addObjectType(server.addSchema("S30", "S30"), "T30", null, false);
		rows = run(new ObjectSchemaCatalog(), connection());
		// ITSM, HR and S3 to S30 make 30 server schemas. With InformationSchema that is 31 rows,
		// and index 30 is S30.
		assertEquals("31 S30", rows.size() + " " + rows.get(30).getValue("SchemaName"));
		assertEquals(List.of("T30"), column(run(new SchemaTableBuilder(), connection(), "SchemaName", "S30"), "TableName"));
		// Drops indices 2 to 29, the 28 schemas this test added, leaving ITSM and HR.
		server.schemas.asList().subList(2, 30).clear();
	}

	@Test
	void listTables() throws Exception
	{
		// The name in other case still finds the schema; the abstract type gets no table.
		List<ResultRow> rows = run(new SchemaTableBuilder(), connection(), "SchemaName", "itsm");
		// Table names join the parent type's name and the type's own name with an underscore, and
		// the IP attribute adds Hardware_Servers_IP.
		assertEquals(List.of("Hardware_Servers", "Hardware_Servers_IP"), column(rows, "TableName"));
		ResultRow table = rows.get(0);
		assertEquals(servers.get("id").getAsString() + " " + itsm.get("id").getAsString() + " true", table.getValue("other:objectTypeId") + " " + table.getValue("other:schemaid") + " " + table.getValue("other:isconcreteobjectstable"));
		ResultRow child = rows.get(1);
		assertEquals("true " + ips.get("id").getAsString() + " Hardware_Servers.Id", child.getValue("other:isobjectschildtable") + " " + child.getValue("other:objectTypeAttributeId") + " " + child.getValue("other:foreignkeyreference"));
		List<ResultRow> all = run(new ListTablesOperation(), connection());
		// With no schema given, the four InformationSchema tables come before ITSM's tables; HR
		// has no types and adds none.
		assertEquals(List.of("ObjectSchemas", "ObjectTypes", "ObjectTypeAttributes", "Objects", "Hardware_Servers", "Hardware_Servers_IP"), column(all, "TableName"));
		assertEquals("ITSM", all.get(5).getValue("SchemaName"));
	}

	/**
	 * Id is the only key. Text, Integer and DateTime map to string, integer and datetime, and
	 * Owner, of attribute type 2, is a string marked other:isaggregate. Only Name takes LIKE, and
	 * only Bought takes the ordering comparisons.
	 */
	@Test
	void listColumns() throws Exception
	{
		List<ResultRow> rows = run(new ObjectTableDefinition(), connection(), "SchemaName", "ITSM", "TableName", "Hardware_Servers");
		assertEquals(List.of("Id", "Name", "Serial", "Bought", "Owner"), column(rows, "ColumnName"));
		assertEquals(List.of("true", "false", "false", "false", "false"), column(rows, "IsKey"));
		assertEquals(List.of("string", "string", "integer", "datetime", "string"), column(rows, "DataTypeName"));
		assertEquals(List.of("false", "true", "true", "false", "false"), column(rows, "IsRequired"));
		assertEquals("=,!=,IN,NOT_IN,LIKE =,!=,IN,NOT_IN =,>,>=,<,<=,IN,NOT_IN", String.join(" ", column(rows, "other:supportedoperators").subList(1, 4)));
		assertEquals(name.get("id").getAsString(), rows.get(1).getValue("other:objectTypeAttributeId"));
		assertEquals("true", rows.get(4).getValue("other:isaggregate"));

		// The lowercase table name still resolves. ParentId and ChildValue are required, and only
		// ParentId references the parent table.
		rows = run(new ObjectTableDefinition(), connection(), "SchemaName", "ITSM", "TableName", "hardware_servers_ip");
		assertEquals(List.of("ParentId", "ChildId", "ChildValue", "ChildDisplayValue"), column(rows, "ColumnName"));
		assertEquals(List.of("true", "false", "true", "false"), column(rows, "IsRequired"));
		assertEquals("Hardware_Servers.Id", rows.get(0).getValue("References"));
		assertNull(rows.get(1).getValue("References"));

		rows = run(new ObjectTableDefinition(), connection(), "SchemaName", "InformationSchema", "TableName", "ObjectTypes");
		ResultRow id = row(rows, "ColumnName", "Id");
		assertEquals("true id InformationSchema", id.getValue("IsKey") + " " + id.getValue("other:internalname") + " " + id.getValue("SchemaName"));
		assertEquals("true", row(rows, "ColumnName", "Name").getValue("IsRequired"));
	}

	@Test
	void listProcedures() throws Exception
	{
		// Under OAuth, CreateStructureFromTemplate is left out, taking the count from 9 procedures
		// to 8. A lowercase schema name is accepted, and ITSM lists no procedures.
		assertEquals(9, run(new ProcedureMetadataProvider(), connection("authscheme", "ApiToken"), "SchemaName", "InformationSchema").size());
		assertFalse(column(run(new ProcedureMetadataProvider(), connection("authscheme", "OAuth"), "SchemaName", "informationschema"), "ProcedureName").contains("CreateStructureFromTemplate"));
		assertEquals(8, run(new ProcedureMetadataProvider(), connection("authscheme", "OAuth"), "SchemaName", "InformationSchema").size());
		assertEquals(0, run(new ProcedureMetadataProvider(), connection(), "SchemaName", "ITSM").size());

		List<ResultRow> rows = run(new ImportProcedureHandler(), connection(), "ProcedureName", "GenerateImportSourceBearerToken", "SchemaName", "InformationSchema");
		assertEquals("ImportSourceId INPUT string true false", String.join(" ", rows.get(0).getValue("ParameterName"), rows.get(0).getValue("Direction"), rows.get(0).getValue("DataTypeName"), rows.get(0).getValue("IsRequired"), rows.get(0).getValue("other:isAggregate")));
		assertEquals("Token RESULT_COLUMN true", String.join(" ", rows.get(1).getValue("ParameterName"), rows.get(1).getValue("Direction"), rows.get(1).getValue("other:isaggregate")));
		// StartConfiguredImport has 20 parameters, read here with an empty schema name; index 13
		// maps to the internal name resultData.
		ProcedureParameter[] params = SchemaLookup.getProcedureParameters(connection(), "", "StartConfiguredImport");
		assertEquals(20, params.length);
		assertEquals(1, params[0].getDirection());
		assertEquals(3, params[1].getDirection());
		assertEquals("resultData", params[13].getAttribute("other:internalname"));
	}

	/**
	 * Paths build nested objects and arrays as needed. The formatted ATTRIBUTE_VALUE_PATH lands at
	 * index 1 of objectAttributeValues, so index 0 is padded with null. STRING quotes 70, VALUE
	 * writes 12 bare, and DEFAULT escapes the inner quotes. A path without a leading slash still
	 * goes under the root.
	 */
	@Test
	void jsonBodiesByPath()
	{
		QueryBuilder b = new QueryBuilder();
		b.set("/json/attributes[0]/objectTypeAttributeId", "70", WriteMode.STRING);
		b.set(StringUtil.format(MessageKeys.ATTRIBUTE_VALUE_PATH, new String[] { "0", "1" }), "12", WriteMode.VALUE);
		b.add("json/name", "a \"b\"", WriteMode.DEFAULT);
		assertEquals("{\"attributes\":[{\"objectTypeAttributeId\":\"70\",\"objectAttributeValues\":[null,{\"value\":12}]}],\"name\":\"a \\\"b\\\"\"}", b.toString());
		assertEquals("{\"qlQuery\":\"objectSchemaId=1 and Name = \\\"x\\\"\"}", new QueryBuilder("/qlQuery", "objectSchemaId=1 and Name = \"x\"", WriteMode.BODY, true).toString());
		QueryBuilder raw = new QueryBuilder();
		// RAW at /json makes the text itself the whole body.
		raw.put("/json", "{\"a\":[1]}", WriteMode.RAW);
		assertEquals("{\"a\":[1]}", raw.toString());
	}
}
