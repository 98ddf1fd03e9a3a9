/*
 * Runs SQL, procedures and named operations through Connector against one AssetsServer that holds
 * schema ITSM, type Servers and three objects: srv1, srv2 and srv3. connection sets Schema to
 * ITSM, so unqualified names such as Servers resolve there. objectQuery and
 * informationSchemaTables delete the rows they insert, while childTableAndValues and procedures
 * leave their changes on the server.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Assets connector's queries, changes, procedures and dispatch, through its start against the stand-in server. */
class AssetsQueryJobsTest
{
	static AssetsServer server;
	static JsonObject itsm, servers, name, ips, srv1, srv3;

	@BeforeAll
	static void start() throws Exception
	{
		server = new AssetsServer(0, "u", "t");
		itsm = server.addSchema("ITSM", "IT");
		servers = server.addObjectType(itsm, "Servers", null, false);
		name = server.addAttribute(servers, "Name", 0, "Text", 1, 1);
		JsonObject serial = server.addAttribute(servers, "Serial", 0, "Integer", 0, 1);
		ips = server.addAttribute(servers, "IP", 0, "Text", 0, 5);
		server.addAttribute(servers, "Rack", 0, "Text", 0, 1);
		// srv1 has Serial 3 and two IPs, srv2 has Serial 1 and no IP, and srv3 has Serial 2 and
		// one IP; the queries below rest on these values.
		srv1 = server.addObject(servers, "srv1", name, new String[] { "srv1" }, serial, new String[] { "3" }, ips, new String[] { "10.0.0.1", "10.0.0.2" });
		server.addObject(servers, "srv2", name, new String[] { "srv2" }, serial, new String[] { "1" });
		srv3 = server.addObject(servers, "srv3", name, new String[] { "srv3" }, serial, new String[] { "2" }, ips, new String[] { "10.0.0.3" });
	}

	@AfterAll
	static void stop()
	{
		server.stop();
	}

	/**
	 * Extra pairs go in after the base ones, so they can replace base keys such as ApiToken.
	 */
	static ConnectionProperties connection(String... extra)
	{
		ConnectionProperties p = new ConnectionProperties();
		String[] base = { "url", server.getUrl(), "GatewayUrl", server.getUrl(), "user", "u", "ApiToken", "t", "Schema", "ITSM" };
		for (String[] list : new String[][] { base, extra })
			for (int i = 0; i < list.length; i += 2)
				p.putProperty(list[i], list[i + 1]);
		return p;
	}

	/**
	 * StringBuilder.append writes a missing value as "null", and the expected strings rely on
	 * that.
	 */
	static List<String> values(List<ResultRow> rows, String... columns)
	{
		List<String> list = new ArrayList<String>();
		for (ResultRow row : rows)
		{
			StringBuilder sb = new StringBuilder();
			for (String c : columns)
				sb.append(sb.length() > 0 ? " " : "").append(row.getValue(c));
			list.add(sb.toString());
		}
		return list;
	}

	@Test
	void objectQuery() throws Exception
	{
		// With pageSize 1 the results must still come back whole and in order. Descending names
		// give srv3, srv2, srv1, and Serial > 1 without srv2, sorted by Serial DESC, gives srv1
		// (3) then srv3 (2).
		ConnectionProperties c = connection("pageSize", "1");
		assertEquals(List.of("srv3 2", "srv2 1", "srv1 3"), values(Connector.execute(c, "SELECT Name, Serial FROM Servers ORDER BY Name DESC"), "Name", "Serial"));
		assertEquals(List.of("srv1 3", "srv3 2"), values(Connector.execute(c, "SELECT * FROM Servers WHERE Serial > 1 AND Name != 'srv2' ORDER BY Serial DESC"), "Name", "Serial"));
		// Name = 'srv1' OR Serial > 1 matches srv1 and srv3; Serial is not selected, so it reads
		// null.
		assertEquals(List.of("srv1 null", "srv3 null"), values(Connector.execute(c, "SELECT Name FROM ITSM.Servers WHERE Name = 'srv1' OR Serial > 1"), "Name", "Serial"));
		// NOT Name LIKE '%1' keeps srv2 and srv3, and Serial < 2 then leaves only srv2.
		assertEquals(List.of("srv2"), values(Connector.execute(c, "SELECT Name FROM Servers WHERE NOT Name LIKE '%1' AND Serial < 2 LIMIT 5"), "Name"));
		assertEquals(List.of("srv3"), values(Connector.execute(c, "SELECT Label FROM InformationSchema.Objects WHERE ObjectTypeId = '" + servers.get("id").getAsString() + "' AND Label LIKE '%3'"), "Label"));
		ImportRequest r = ImportRequest.parse("SELECT * FROM Servers WHERE Name = 'a\"b' AND Serial > 1 ORDER BY Name");
		FilterQueryBuilder b = AssetsRequestUtils.buildSelectQuery(c, SchemaLookup.getTableSchema(c, "ITSM", "Servers", "Servers"), r, SchemaLookup.findTable(c, null, null, "Servers", true, false), true);
		// The double quote inside 'a"b' is escaped with a backslash in the double-quoted where
		// text. Only the Name condition appears in that text, and one clause is counted.
		assertEquals("(Name = \"a\\\"b\") ORDER BY Name ASC 1", b.getWhere() + " " + b.getOrderBy() + " " + b.getClauses().size());
		// One sort column is sent: with three, none is, and the later two are left to local evaluation.
		r = ImportRequest.parse("SELECT * FROM Servers ORDER BY Serial, Name, Rack");
		FilterQueryBuilder three = AssetsRequestUtils.buildSelectQuery(c, SchemaLookup.getTableSchema(c, "ITSM", "Servers", "Servers"), r, SchemaLookup.findTable(c, null, null, "Servers", true, false), true);
		assertEquals(" 2", three.getOrderBy() + " " + three.getClauses().size());
		b.setPagination(AssetsRequestUtils.buildPagination(200, 0));
		b.buildEndpoint();
		// buildEndpoint appends the pagination set just before to the object/aql path.
		assertEquals("object/aql?maxResults=200&startAt=0", b.getEndpoint());

		// The inserted row comes back with its new Id. UPDATE returns the whole row with Serial
		// still 4, and after DELETE the Serial = 4 query returns an empty list.
		List<ResultRow> added = Connector.execute(c, "INSERT INTO Servers (Name, Serial) VALUES ('srv4', 4)");
		String id = added.get(0).getValue("Id");
		assertEquals(List.of("srv4 4"), values(added, "Name", "Serial"));
		assertEquals(List.of(id + " srv5 4"), values(Connector.execute(c, "UPDATE Servers SET Name = 'srv5' WHERE Id = '" + id + "'"), "Id", "Name", "Serial"));
		assertEquals(List.of("srv5"), values(Connector.execute(c, "SELECT Name FROM Servers WHERE Serial = 4"), "Name"));
		Connector.execute(c, "DELETE FROM Servers WHERE Id = '" + id + "'");
		assertEquals(List.of(), Connector.execute(c, "SELECT Name FROM Servers WHERE Serial = 4"));
	}

	/**
	 * Servers_IP has one row per IP value. ChildId is the IP attribute's id, and ChildValue and
	 * ChildDisplayValue both hold the text. A new value goes after the existing ones, and removing
	 * srv3's only value leaves it no rows. UPDATE on the child table and INSERT without ParentId
	 * fail with the codes shown.
	 */
	@Test
	void childTableAndValues() throws Exception
	{
		ConnectionProperties c = connection();
		String id = srv1.get("id").getAsString();
		assertEquals(List.of(id + " " + ips.get("id").getAsString() + " 10.0.0.1 10.0.0.1", id + " " + ips.get("id").getAsString() + " 10.0.0.2 10.0.0.2"),
				values(Connector.execute(c, "SELECT * FROM Servers_IP WHERE ParentId = '" + id + "'"), "ParentId", "ChildId", "ChildValue", "ChildDisplayValue"));
		assertEquals(List.of(id + " 10.0.0.9"), values(Connector.execute(c, "INSERT INTO Servers_IP (ParentId, ChildValue) VALUES ('" + id + "', '10.0.0.9')"), "ParentId", "ChildValue"));
		Connector.execute(c, "DELETE FROM Servers_IP WHERE ParentId = '" + id + "' AND ChildValue = '10.0.0.1'");
		assertEquals(List.of("10.0.0.2", "10.0.0.9"), values(Connector.execute(c, "SELECT ChildValue FROM Servers_IP WHERE ParentId = '" + id + "'"), "ChildValue"));
		String only = srv3.get("id").getAsString();
		Connector.execute(c, "DELETE FROM Servers_IP WHERE ParentId = '" + only + "' AND ChildValue = '10.0.0.3'");
		assertEquals(List.of(), Connector.execute(c, "SELECT ChildValue FROM Servers_IP WHERE ParentId = '" + only + "'"));
		CatalogException e = assertThrows(CatalogException.class, () -> Connector.execute(c, "UPDATE Servers_IP SET ChildValue = 'x' WHERE ParentId = '" + id + "'"));
		assertEquals(393220, e.getCode());
		e = assertThrows(CatalogException.class, () -> Connector.execute(c, "INSERT INTO Servers_IP (ChildValue) VALUES ('10.0.0.5')"));
		assertEquals(393218, e.getCode());
	}

	/**
	 * Creates a Racks type under ITSM with Servers as its parent, then changes, reads and deletes
	 * it. The test does the same for an attribute on Racks and for a new schema.
	 */
	@Test
	void informationSchemaTables() throws Exception
	{
		ConnectionProperties c = connection();
		String schema = itsm.get("id").getAsString();
		String type = servers.get("id").getAsString();
		List<ResultRow> created = Connector.execute(c, "INSERT INTO InformationSchema.ObjectTypes (Name, ObjectSchemaId, Description, ParentObjectTypeId, AbstractObjectType) VALUES ('Racks', '" + schema + "', 'r', '" + type + "', true)");
		String id = created.get(0).getValue("Id");
		assertEquals(List.of("Racks r " + schema + " " + type + " true"), values(created, "Name", "Description", "ObjectSchemaId", "ParentObjectTypeId", "AbstractObjectType"));
		Connector.execute(c, "UPDATE InformationSchema.ObjectTypes SET Description = 'all racks', AbstractObjectType = false WHERE Id = '" + id + "'");
		assertEquals(List.of("Racks all racks " + type + " false"), values(Connector.execute(c, "SELECT Name, Description, ParentObjectTypeId, AbstractObjectType FROM InformationSchema.ObjectTypes WHERE Id = '" + id + "'"), "Name", "Description", "ParentObjectTypeId", "AbstractObjectType"));

		// Attribute rows are addressed by both ObjectTypeId and Id in the WHERE clause.
		String attribute = Connector.execute(c, "INSERT INTO InformationSchema.ObjectTypeAttributes (ObjectTypeId, Name, Type, MinimumCardinality) VALUES ('" + id + "', 'Height', 0, 1)").get(0).getValue("Id");
		Connector.execute(c, "UPDATE InformationSchema.ObjectTypeAttributes SET MaximumCardinality = 3 WHERE ObjectTypeId = '" + id + "' AND Id = '" + attribute + "'");
		String attributes = "SELECT Name, MinimumCardinality, MaximumCardinality FROM InformationSchema.ObjectTypeAttributes WHERE ObjectTypeId = '" + id + "'";
		assertEquals(List.of("Height 1 3"), values(Connector.execute(c, attributes), "Name", "MinimumCardinality", "MaximumCardinality"));
		Connector.execute(c, "DELETE FROM InformationSchema.ObjectTypeAttributes WHERE ObjectTypeId = '" + id + "' AND Id = '" + attribute + "'");
		assertEquals(List.of(), Connector.execute(c, attributes));

		String hr = Connector.execute(c, "INSERT INTO InformationSchema.ObjectSchemas (Name, ObjectSchemaKey) VALUES ('HR', 'HR')").get(0).getValue("Id");
		Connector.execute(c, "UPDATE InformationSchema.ObjectSchemas SET ObjectSchemaKey = 'PEOPLE' WHERE Id = '" + hr + "'");
		assertEquals(List.of("HR PEOPLE"), values(Connector.execute(c, "SELECT * FROM InformationSchema.ObjectSchemas WHERE Id = '" + hr + "'"), "Name", "ObjectSchemaKey"));
		Connector.execute(c, "DELETE FROM InformationSchema.ObjectSchemas WHERE Id = '" + hr + "'");
		// Reading a deleted schema by Id fails with a 404 RequestException instead of returning no
		// rows.
		assertEquals(404, assertThrows(RequestException.class, () -> Connector.execute(c, "SELECT * FROM InformationSchema.ObjectSchemas WHERE Id = '" + hr + "'")).getCode());
		// Racks sorts before Servers under ORDER BY Name; after Racks is deleted, only Servers
		// remains.
		assertEquals(List.of("Racks", "Servers"), values(Connector.execute(c, "SELECT Name FROM InformationSchema.ObjectTypes WHERE ObjectSchemaId = '" + schema + "' ORDER BY Name"), "Name"));
		Connector.execute(c, "DELETE FROM InformationSchema.ObjectTypes WHERE Id = '" + id + "'");
		assertEquals(List.of("Servers"), values(Connector.execute(c, "SELECT Name FROM InformationSchema.ObjectTypes WHERE ObjectSchemaId = '" + schema + "'"), "Name"));
		// Without an ObjectSchemaId condition, selecting object types fails with a message asking
		// for objectSchemaId.
		CatalogException e = assertThrows(CatalogException.class, () -> Connector.execute(c, "SELECT Name FROM InformationSchema.ObjectTypes"));
		assertTrue(e.getMessage().contains("'objectSchemaId' should be specified"), e.getMessage());
	}

	/**
	 * Runs an import flow keyed by u1. The schema mapping is stored on the server and the import
	 * starts as RUNNING. The generated token then reads the status and the start link.
	 */
	@Test
	void procedures() throws Exception
	{
		ConnectionProperties c = connection();
		assertEquals(List.of("Success"), values(Connector.execute(c, "EXEC ProvideExternalImportSchema @UUId = 'u1', @Schema = '{\"a\":1}'"), "Status"));
		assertEquals("{\"a\":1}", server.mappings.get("u1").toString());
		assertEquals(List.of("u1 RUNNING"), values(Connector.execute(c, "EXEC StartConfiguredImport @Id = 'u1'"), "ResourceId", "Status"));
		String token = Connector.execute(c, "EXEC GenerateImportSourceBearerToken @ImportSourceId = 'u1'").get(0).getValue("Token");
		assertEquals(List.of("RUNNING"), values(Connector.execute(c, "EXEC GetImportConfigStatus @ImportId = 'u1', @ImportToken = '" + token + "'"), "Status"));
		String start = Connector.execute(c, "EXEC GetImportSourceInfo @ImportToken = '" + token + "'").get(0).getValue("Start");
		assertTrue(start.startsWith(server.getUrl()) && start.endsWith("/import/start/u1"), start);
		// OperationResults holds the created schema as JSON. Its id finds the new Lab schema,
		// which the config update then changes as the last schema on the server.
		String made = Connector.execute(c, "EXEC CreateStructureFromTemplate @TemplateId = 't1', @Name = 'Lab', @ObjectSchemaKey = 'LAB', @Description = 'l'").get(0).getValue("OperationResults");
		String lab = com.google.gson.JsonParser.parseString(made).getAsJsonObject().get("id").getAsString();
		assertEquals(List.of("Lab LAB l"), values(Connector.execute(c, "SELECT * FROM InformationSchema.ObjectSchemas WHERE Id = '" + lab + "'"), "Name", "ObjectSchemaKey", "Description"));
		assertEquals(List.of("Success"), values(Connector.execute(c, "EXEC UpdateGeneralConfigForObjectSchema @Id = '" + lab + "', @QuickCreateObjects = true"), "Status"));
		assertTrue(server.schemas.get(server.schemas.size() - 1).getAsJsonObject().getAsJsonObject("config").get("quickCreateObjects").getAsBoolean());
		String type = servers.get("id").getAsString();
		// Position comes back as 7, the value passed in.
		assertEquals(List.of(type + " Servers 7"), values(Connector.execute(c, "EXEC ChangeObjectTypePosition @FromObjectTypeId = '" + type + "', @ToObjectTypeId = '1', @Position = 7"), "Id", "Name", "Position"));
		// Leaving out the required @Schema fails with code 393219 and a message naming Schema.
		CatalogException e = assertThrows(CatalogException.class, () -> Connector.execute(c, "EXEC ProvideExternalImportSchema @UUId = 'u2'"));
		assertEquals(393219, e.getCode());
		assertTrue(e.getMessage().contains("Schema"), e.getMessage());
	}

	/**
	 * testconnection succeeds with the right token and throws a 401 RequestException with a bad
	 * one.
	 */
	@Test
	void connectionViewsAndSignIn(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception
	{
		assertEquals(List.of("Success"), values(Connector.call(connection(), "testconnection", Map.of()), "Status"));
		assertEquals(401, assertThrows(RequestException.class, () -> Connector.call(connection("ApiToken", "bad"), "testconnection", Map.of())).getCode());
		// A view file written through UserDefinedViewWriter, calling open, then writeView, then
		// close, is listed by listviews with the query text as its Description.
		java.nio.file.Path views = dir.resolve("views.json");
		UserDefinedViewWriter writer = new UserDefinedViewWriter(views.toString(), new Session());
		writer.open();
		writer.writeView("BigServers", "SELECT * FROM Servers WHERE Serial > 1");
		writer.close();
		assertEquals(List.of("BigServers VIEW SELECT * FROM Servers WHERE Serial > 1"), values(Connector.call(connection("UserDefinedViews", views.toString()), "listviews", Map.of()), "TableName", "TableType", "Description"));

		// The authorize URL points at the server set as GatewayUrl and carries client id u and
		// state s1.
		ConnectionProperties c = connection("AuthScheme", "OAuth", "cloudId", "c1", "OAuthClientId", "u", "OAuthClientSecret", "t", "CallbackURL", "http://localhost/cb", "InitiateOAuth", "OFF");
		String url = Connector.call(c, "GetOAuthAuthorizationURL", Map.of("State", "s1")).get(0).getValue("URL");
		assertTrue(url.startsWith(server.getUrl() + "/authorize?") && url.contains("client_id=u") && url.contains("state=s1"), url);
		ResultRow token = Connector.call(c, "GetOAuthAccessToken", Map.of("Verifier", "code1")).get(0);
		assertEquals("t 3600", token.getValue("OAuthAccessToken") + " " + token.getValue("ExpiresIn"));
		// Refreshing returns a new refresh token, and reusing the old one afterwards throws a
		// RequestException.
		ResultRow refreshed = Connector.call(c, "RefreshOAuthAccessToken", Map.of("OAuthRefreshToken", token.getValue("OAuthRefreshToken"))).get(0);
		assertNotEquals(token.getValue("OAuthRefreshToken"), refreshed.getValue("OAuthRefreshToken"));
		assertThrows(RequestException.class, () -> Connector.call(c, "RefreshOAuthAccessToken", Map.of("OAuthRefreshToken", token.getValue("OAuthRefreshToken"))));
	}

	/**
	 * The selected columns are Serial then Name, so findColumn("NAME") gives index 1 and an
	 * unknown column gives -1. Each row's string joins Name, Serial and getString(-1), which shows
	 * as "null"; for srv1 with Serial 3 that is "srv13null". next stays false after the end, and
	 * reading a value then throws CatalogException.
	 */
	@Test
	void columnLookup() throws Exception
	{
		ColumnLookup lookup = new ColumnLookup(null, new ResultCursor(Connector.execute(connection(), "SELECT Serial, Name FROM Servers WHERE Name IN ('srv1', 'srv2') ORDER BY Name")));
		int column = lookup.findColumn("NAME");
		assertEquals(1, column);
		assertEquals(-1, lookup.findColumn("Owner"));
		List<String> names = new ArrayList<String>();
		while (lookup.next())
			names.add(lookup.getString(column) + lookup.getString(0) + lookup.getString(-1));
		assertEquals(List.of("srv13null", "srv21null"), names);
		assertFalse(lookup.next());
		assertThrows(CatalogException.class, () -> lookup.getString(0));
	}

	/**
	 * Returns the simple class name of the operation that OperationFactory.create chooses. The
	 * parsed request goes both to create and to the ConnectionFactory, and a null sql leaves only
	 * operationname to decide.
	 */
	static Object pick(ConnectionProperties c, String sql, String operation) throws Exception
	{
		ImportRequest request = sql == null ? null : ImportRequest.parse(sql);
		JsonRecord record = new JsonRecord();
		record.setValue("operationname", operation);
		return new OperationFactory().create(c, request, new ConnectionFactory(record, request)).getClass().getSimpleName();
	}

	@Test
	void dispatch() throws Exception
	{
		ConnectionProperties c = connection();
		// Object tables and InformationSchema.Objects page through ObjectSearchPager, and
		// child-table reads go through AttributeRelationPager. Child-table inserts and deletes map
		// to the object operations. Other InformationSchema tables and INSERT on Servers map to
		// row operations, and EXEC maps to ImportRequestHandler.
		String[][] cases = {
				{ "SELECT * FROM Servers", "ObjectSearchPager" }, { "SELECT * FROM InformationSchema.Objects", "ObjectSearchPager" },
				{ "SELECT * FROM Servers_IP", "AttributeRelationPager" }, { "INSERT INTO Servers_IP (ChildValue) VALUES ('a')", "InsertObjectOperation" },
				{ "DELETE FROM Servers_IP", "DeleteObjectOperation" }, { "SELECT * FROM InformationSchema.ObjectTypes", "SelectRowsOperation" },
				{ "INSERT INTO Servers (Name) VALUES ('a')", "InsertRowOperation" }, { "UPDATE InformationSchema.ObjectTypes SET Name = 'a'", "UpdateRowOperation" },
				{ "DELETE FROM InformationSchema.ObjectTypes", "DeleteRowOperation" }, { "EXEC StartConfiguredImport @Id = 1", "ImportRequestHandler" } };
		for (String[] t : cases)
			assertEquals(t[1], pick(c, t[0], null), t[0]);
		// Both ListSchemas and the lowercase names resolve, so letter case does not decide the
		// operation here.
		String[][] names = { { "ListSchemas", "ObjectSchemaCatalog" }, { "listtables", "ListTablesOperation" }, { "listviews", "ListViewsOperation" },
				{ "listprocedures", "ProcedureMetadataProvider" }, { "listprocedureparameters", "ImportProcedureHandler" }, { "listcolumns", "ObjectTableDefinition" },
				{ "testconnection", "TestConnectionOperation" }, { "getoauthaccesstoken", "OAuthOperation" } };
		for (String[] t : names)
			assertEquals(t[1], pick(c, null, t[0]), t[0]);
		// An unknown operation name and UPDATE on the child table share code 393220, and a
		// statement without FROM fails with 393218.
		assertEquals(393220, assertThrows(CatalogException.class, () -> pick(c, null, "listfoo")).getCode());
		assertEquals(393218, assertThrows(CatalogException.class, () -> Connector.execute(c, "SELECT Name Servers")).getCode());
		assertEquals(393220, assertThrows(CatalogException.class, () -> pick(c, "UPDATE Servers_IP SET ChildValue = 'a'", null)).getCode());
	}
}
