/*
 * Stores every attribute value as the string it was sent, without checking it against the
 * attribute's type. Its own checks cover only that ids exist, that required attributes get a
 * value, and the import-source rules. The hosted service also validates values by type, for
 * example numbers or dates.
 */
package ZaltaFen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Assets REST service of a cloud site, which cannot be reached here: a small
 * HTTP server on loopback that holds object schemas, object types, their attributes and objects
 * in memory, and answers the calls the connector makes from what it holds and from what was
 * written to it, and keeps the import sources' mappings, tokens and started imports. It also
 * answers the site's tenant-info and workspace look-ups. Requests must carry the Basic
 * credentials (user and API token), the Bearer token it was started with, or a token it gave out
 * for an import source. A list that names no page size is answered whole.
 * The connector reaches it with the connection properties url and GatewayUrl set to getUrl().
 * Start it with main: java ZaltaFen.AssetsServer [port [user token]]; it then holds a small sample.
 */
public class AssetsServer
{
	/** Answers a call: the values of the {names} of its path, the query parameters and the body. */
	private interface Handler
	{
		Object answer(Map<String, String> params, JsonElement body) throws Failure;
	}

	/** An error reply: the status and the body. */
	private static class Failure extends Exception
	{
		final int status;
		final JsonObject body;

		Failure(int status, JsonObject body)
		{
			this.status = status;
			this.body = body;
		}
	}

	private final HttpServer server;
	private final String user, token;
	final String cloudId = UUID.randomUUID().toString();
	final String workspaceId = UUID.randomUUID().toString();
	/** The path of the site under the gateway: /ex/, the product, the cloud id. */
	final String site = "/ex/" + AuthConfigurator.productName(AuthConfigurator.Product.JIRA) + "/" + cloudId;
	/** The path of the workspace's API root, under which the routes are served. */
	private final String root = site + "/jsm/assets/workspace/" + workspaceId + "/v1/";
	private final LinkedHashMap<String, Handler> routes = new LinkedHashMap<String, Handler>();
	final JsonArray schemas = new JsonArray();
	final JsonArray types = new JsonArray();
	final JsonArray attributes = new JsonArray();
	final JsonArray objects = new JsonArray();
	private int nextId = 1;

	public AssetsServer(int port, String user, String token) throws IOException
	{
		this.user = user;
		this.token = token;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		route("GET", "objectschema/list", (p, b) -> page(schemas.asList(), p));
		route("GET", "objectschema/{id}/objecttypes", (p, b) -> select(types, "objectSchemaId", find(schemas, p.get("id"), "object schema").get("id").getAsString()));
		route("GET", "objecttype/{id}/attributes", (p, b) -> select(attributes, "objectTypeId", find(types, p.get("id"), "object type").get("id").getAsString()));
		route("POST", "object/aql", (p, b) -> aql(p, b));
		route("GET", "object/{id}", (p, b) -> find(objects, p.get("id"), "object"));
		route("PUT", "object/{id}", (p, b) -> update(find(objects, p.get("id"), "object"), b.getAsJsonObject()));
		route("POST", "object", (p, b) -> create(b.getAsJsonObject()));
		route("DELETE", "object/{id}", (p, b) -> remove(objects, p.get("id"), "object"));
		routeChanges();
		server.start();
	}

	/** The address to set as the url and GatewayUrl connection properties. */
	public String getUrl()
	{
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** Serves METHOD path under the workspace's API root; a path part {name} matches any value. */
	private void route(String method, String path, Handler handler)
	{
		routes.put(method + " " + path, handler);
	}

	public JsonObject addSchema(String name, String key)
	{
		JsonObject schema = entity(schemas, name);
		schema.addProperty("objectSchemaKey", key);
		schema.addProperty("status", "Ok");
		return schema;
	}

	public JsonObject addObjectType(JsonObject schema, String name, JsonObject parent, boolean isAbstract)
	{
		JsonObject type = entity(types, name);
		type.addProperty("objectSchemaId", schema.get("id").getAsString());
		if (parent != null)
			type.addProperty("parentObjectTypeId", parent.get("id").getAsString());
		type.addProperty("abstractObjectType", isAbstract);
		return type;
	}

	/** An attribute of the type; type 0 is a plain value of the default type named. */
	public JsonObject addAttribute(JsonObject type, String name, int kind, String defaultType, int minimum, int maximum)
	{
		JsonObject attribute = entity(attributes, name);
		attribute.addProperty("objectTypeId", type.get("id").getAsString());
		attribute.addProperty("type", kind);
		JsonObject dt = new JsonObject();
		dt.addProperty("name", defaultType);
		attribute.add("defaultType", dt);
		attribute.addProperty("minimumCardinality", minimum);
		attribute.addProperty("maximumCardinality", maximum);
		attribute.addProperty("editable", true);
		attribute.addProperty("sortable", true);
		return attribute;
	}

	/** An object of the type with the values given for attributes (attribute, values, ...). */
	public JsonObject addObject(JsonObject type, String label, Object... values)
	{
		JsonObject object = entity(objects, label);
		object.remove("name");
		object.addProperty("label", label);
		JsonObject schema = find(schemas, type.get("objectSchemaId").getAsString());
		object.addProperty("objectKey", schema.get("objectSchemaKey").getAsString() + "-" + object.get("id").getAsString());
		JsonObject ot = new JsonObject();
		ot.addProperty("id", type.get("id").getAsString());
		ot.addProperty("name", type.get("name").getAsString());
		ot.addProperty("objectSchemaId", schema.get("id").getAsString());
		object.add("objectType", ot);
		object.add("attributes", new JsonArray());
		for (int i = 0; i < values.length; i += 2)
			setValues(object, ((JsonObject) values[i]).get("id").getAsString(), (String[]) values[i + 1]);
		return object;
	}

	private JsonObject entity(JsonArray list, String name)
	{
		JsonObject e = new JsonObject();
		e.addProperty("id", String.valueOf(nextId++));
		e.addProperty("name", name);
		e.addProperty("workspaceId", workspaceId);
		list.add(e);
		return e;
	}

	private static JsonObject find(JsonArray list, String id)
	{
		for (JsonElement e : list)
			if (e.getAsJsonObject().get("id").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject find(JsonArray list, String id, String what) throws Failure
	{
		JsonObject e = find(list, id);
		if (e == null)
			throw failure(404, "No " + what + " has the id " + id + ".");
		return e;
	}

	private static JsonArray select(JsonArray list, String member, String value)
	{
		JsonArray result = new JsonArray();
		for (JsonElement e : list)
			if (e.getAsJsonObject().has(member) && e.getAsJsonObject().get(member).getAsString().equals(value))
				result.add(e);
		return result;
	}

	private static Failure failure(int status, String message)
	{
		JsonObject body = new JsonObject();
		JsonArray messages = new JsonArray();
		messages.add(message);
		body.add("errorMessages", messages);
		body.add("errors", new JsonObject());
		return new Failure(status, body);
	}

	/** One page of the list: startAt and maxResults (all items by default) of the parameters. */
	private static JsonObject page(List<JsonElement> list, Map<String, String> params)
	{
		int start = Integer.parseInt(params.getOrDefault("startAt", "0"));
		int max = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : list.size();
		JsonObject page = new JsonObject();
		JsonArray values = new JsonArray();
		for (int i = start; i < Math.min(list.size(), start + max); i++)
			values.add(list.get(i));
		page.addProperty("startAt", start);
		page.addProperty("maxResults", max);
		page.addProperty("total", list.size());
		page.add("values", values);
		page.addProperty("isLast", start + max >= list.size());
		return page;
	}

	private void setValues(JsonObject object, String attributeId, String[] values)
	{
		JsonArray list = object.getAsJsonArray("attributes");
		JsonObject entry = null;
		for (JsonElement e : list)
			if (e.getAsJsonObject().get("objectTypeAttributeId").getAsString().equals(attributeId))
				entry = e.getAsJsonObject();
		if (entry == null)
		{
			entry = new JsonObject();
			entry.addProperty("id", String.valueOf(nextId++));
			entry.addProperty("objectTypeAttributeId", attributeId);
			entry.addProperty("objectId", object.get("id").getAsString());
			list.add(entry);
		}
		JsonArray array = new JsonArray();
		for (String v : values)
		{
			JsonObject value = new JsonObject();
			value.addProperty("value", v);
			value.addProperty("searchValue", v);
			value.addProperty("displayValue", v);
			array.add(value);
		}
		entry.add("objectAttributeValues", array);
	}

	/** The values of an attribute of the object (by name), or of one of its own fields. */
	private List<String> valuesOf(JsonObject object, String name)
	{
		List<String> values = new ArrayList<String>();
		JsonObject type = object.getAsJsonObject("objectType");
		// AQL here knows only these own fields and the attributes of the object's own type. A
		// query such as objectType = Servers therefore matches nothing, whereas the hosted AQL
		// matches the object type by name.
		Map<String, String> own = Map.of("objectid", object.get("id").getAsString(), "objecttypeid", type.get("id").getAsString(), "objectschemaid", type.get("objectSchemaId").getAsString(), "key", object.get("objectKey").getAsString(), "objectkey", object.get("objectKey").getAsString(), "label", object.get("label").getAsString());
		if (own.containsKey(name.toLowerCase()))
		{
			values.add(own.get(name.toLowerCase()));
			return values;
		}
		for (JsonElement a : select(attributes, "objectTypeId", type.get("id").getAsString()))
			if (a.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name))
				for (JsonElement e : object.getAsJsonArray("attributes"))
					if (e.getAsJsonObject().get("objectTypeAttributeId").getAsString().equals(a.getAsJsonObject().get("id").getAsString()))
						for (JsonElement v : e.getAsJsonObject().getAsJsonArray("objectAttributeValues"))
							values.add(v.getAsJsonObject().get("value").getAsString());
		return values;
	}

	/** Writes the attribute values of the body; a required attribute left empty is refused. */
	private JsonObject update(JsonObject object, JsonObject body) throws Failure
	{
		for (JsonElement e : body.getAsJsonArray("attributes"))
		{
			String id = e.getAsJsonObject().get("objectTypeAttributeId").getAsString();
			JsonObject attribute = find(attributes, id);
			if (attribute == null)
				throw failure(400, "No attribute has the id " + id + ".");
			List<String> values = new ArrayList<String>();
			for (JsonElement v : e.getAsJsonObject().getAsJsonArray("objectAttributeValues"))
				if (v.isJsonObject() && v.getAsJsonObject().has("value") && !v.getAsJsonObject().get("value").isJsonNull())
					values.add(v.getAsJsonObject().get("value").getAsString());
			if (values.isEmpty() && attribute.get("minimumCardinality").getAsInt() > 0)
				throw required(id);
			setValues(object, id, values.toArray(new String[0]));
		}
		return object;
	}

	private static Failure required(String attributeId)
	{
		Failure f = failure(400, "");
		f.body.add("errorMessages", new JsonArray());
		f.body.getAsJsonObject("errors").addProperty(AssetsRequestUtils.ATTRIBUTE_ERROR_KEY + attributeId, "Value is required.");
		return f;
	}

	/**
	 * A new object of the body's object type with the values of the body; every required
	 * attribute of the type must get a value. Its label is its Name.
	 */
	private JsonObject create(JsonObject body) throws Failure
	{
		JsonObject type = find(types, body.get("objectTypeId").getAsString(), "object type");
		for (JsonElement a : select(attributes, "objectTypeId", type.get("id").getAsString()))
		{
			boolean given = false;
			for (JsonElement e : body.getAsJsonArray("attributes"))
				given |= e.getAsJsonObject().get("objectTypeAttributeId").getAsString().equals(a.getAsJsonObject().get("id").getAsString());
			if (!given && a.getAsJsonObject().get("minimumCardinality").getAsInt() > 0)
				throw required(a.getAsJsonObject().get("id").getAsString());
		}
		JsonObject object = addObject(type, "");
		try
		{
			update(object, body);
		}
		catch (Failure f)
		{
			objects.remove(object);
			throw f;
		}
		// The label is always the joined values of an attribute called Name. The hosted service
		// instead takes the label from the attribute the object type marks as its label.
		object.addProperty("label", String.join(",", valuesOf(object, "Name")));
		return object;
	}

	private static String remove(JsonArray list, String id, String what) throws Failure
	{
		// Only the entry itself is removed: deleting a schema leaves its object types, attributes
		// and objects behind, while the hosted service removes them with it.
		list.remove(find(list, id, what));
		return "";
	}

	/** The objects that match the AQL of the body, ordered as it says, one page of them. */
	private JsonObject aql(Map<String, String> params, JsonElement body) throws Failure
	{
		String text = body.getAsJsonObject().get("qlQuery").getAsString();
		// AQL functions and dotted references to attributes of referenced objects are not parsed
		// here, unlike in the hosted AQL. A query that uses them is refused or matches nothing.
		Matcher order = Pattern.compile("(?i)\\s+order\\s+by\\s+(\"[^\"]*\"|\\S+)(\\s+(asc|desc))?\\s*$").matcher(text);
		String sortBy = null;
		boolean descending = false;
		if (order.find())
		{
			sortBy = order.group(1).replace("\"", "");
			descending = "desc".equalsIgnoreCase(order.group(3));
			text = text.substring(0, order.start());
		}
		List<String> tokens = new ArrayList<String>();
		Matcher m = Pattern.compile("\"(?:[^\"\\\\]|\\\\.)*\"|[(),]|!=|==|<=|>=|=|<|>|[^\\s(),=!<>\"]+").matcher(text);
		while (m.find())
			tokens.add(m.group());
		int[] pos = { 0 };
		Predicate<JsonObject> filter = or(tokens, pos);
		if (pos[0] != tokens.size())
			throw failure(400, "AQL: unexpected '" + tokens.get(pos[0]) + "'.");
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonElement e : objects)
			if (filter.test(e.getAsJsonObject()))
				found.add(e);
		if (sortBy != null)
		{
			String by = sortBy;
			Comparator<JsonElement> c = Comparator.comparing(e -> String.join(",", valuesOf(e.getAsJsonObject(), by)));
			found.sort(descending ? c.reversed() : c);
		}
		return page(found, params);
	}

	private Predicate<JsonObject> or(List<String> t, int[] pos) throws Failure
	{
		Predicate<JsonObject> p = and(t, pos);
		while (pos[0] < t.size() && t.get(pos[0]).equalsIgnoreCase("or"))
		{
			pos[0]++;
			p = p.or(and(t, pos));
		}
		return p;
	}

	private Predicate<JsonObject> and(List<String> t, int[] pos) throws Failure
	{
		Predicate<JsonObject> p = term(t, pos);
		while (pos[0] < t.size() && t.get(pos[0]).equalsIgnoreCase("and"))
		{
			pos[0]++;
			p = p.and(term(t, pos));
		}
		return p;
	}

	/** ( expression ) or: name operator value, where the operator is =, ==, !=, <, <=, >, >=,
	 * IN, NOT IN (with a list), LIKE (contains), STARTSWITH or ENDSWITH, and NULL is no value. */
	private Predicate<JsonObject> term(List<String> t, int[] pos) throws Failure
	{
		if (next(t, pos).equals("("))
		{
			Predicate<JsonObject> p = or(t, pos);
			expect(t, pos, ")");
			return p;
		}
		String name = unquote(t.get(pos[0] - 1));
		String op = next(t, pos).toUpperCase();
		if (op.equals("NOT"))
			op = "NOT " + next(t, pos).toUpperCase();
		List<String> list = new ArrayList<String>();
		String value = null;
		if (op.endsWith("IN"))
		{
			expect(t, pos, "(");
			for (String v = next(t, pos); !v.equals(")"); v = next(t, pos))
				if (!v.equals(","))
					list.add(unquote(v).toLowerCase());
		}
		else
		{
			String v = next(t, pos);
			value = v.equalsIgnoreCase("NULL") ? null : unquote(v).toLowerCase();
		}
		String o = op, v = value;
		return object -> {
			List<String> values = valuesOf(object, name);
			if (v == null && !o.endsWith("IN"))
				return o.equals("!=") != values.isEmpty();
			boolean negate = o.equals("!=") || o.equals("NOT IN");
			boolean any = false;
			for (String s : values)
				any |= test(o.equals("!=") ? "=" : o.equals("NOT IN") ? "IN" : o, s.toLowerCase(), v, list);
			return negate != any;
		};
	}

	private static String next(List<String> t, int[] pos) throws Failure
	{
		if (pos[0] >= t.size())
			throw failure(400, "AQL: the query ends too early.");
		return t.get(pos[0]++);
	}

	private static boolean test(String op, String s, String value, List<String> list)
	{
		switch (op)
		{
			case "=": case "==": return s.equals(value);
			case "IN": return list.contains(s);
			case "LIKE": return s.contains(value);
			case "STARTSWITH": return s.startsWith(value);
			case "ENDSWITH": return s.endsWith(value);
			default:
				int c = s.matches("-?\\d+(\\.\\d+)?") && value.matches("-?\\d+(\\.\\d+)?") ? Double.compare(Double.parseDouble(s), Double.parseDouble(value)) : s.compareTo(value);
				return op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0;
		}
	}

	private static void expect(List<String> t, int[] pos, String token) throws Failure
	{
		if (!next(t, pos).equals(token))
			throw failure(400, "AQL: '" + token + "' expected.");
	}

	private static String unquote(String s)
	{
		return s.startsWith("\"") ? s.substring(1, s.length() - 1).replaceAll("\\\\(.)", "$1") : s;
	}

	private boolean authorized(HttpExchange x)
	{
		String auth = x.getRequestHeaders().getFirst("Authorization");
		String basic = "Basic " + Base64.getEncoder().encodeToString((user + ":" + token).getBytes(StandardCharsets.UTF_8));
		return basic.equals(auth) || ("Bearer " + token).equals(auth) || importSourceOf(auth) != null;
	}

	private void handle(HttpExchange x) throws IOException
	{
		int status = 200;
		Object reply;
		try
		{
			reply = answer(x);
		}
		catch (Failure f)
		{
			status = f.status;
			reply = f.body;
		}
		catch (RuntimeException e)
		{
			status = 400;
			reply = failure(400, String.valueOf(e.getMessage())).body;
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json");
		x.sendResponseHeaders(status, bytes.length);
		x.getResponseBody().write(bytes);
		x.close();
	}

	private synchronized Object answer(HttpExchange x) throws Failure, IOException
	{
		String path = x.getRequestURI().getPath();
		if (path.equals("/_edge/tenant_info"))
		{
			JsonObject info = new JsonObject();
			info.addProperty("cloudId", cloudId);
			return info;
		}
		if (path.equals("/oauth/token"))
			return signIn(JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
		if (!authorized(x))
			throw failure(401, "Client must be authenticated to access this resource.");
		if (path.equals(site + "/rest/servicedeskapi/assets/workspace"))
		{
			JsonObject workspace = new JsonObject();
			workspace.addProperty("workspaceId", workspaceId);
			JsonArray values = new JsonArray();
			values.add(workspace);
			JsonObject list = new JsonObject();
			list.add("values", values);
			return list;
		}
		if (!path.startsWith(root))
			throw failure(404, "Not found: " + path);
		String[] parts = path.substring(root.length()).split("/");
		String text = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonElement body = text.isEmpty() ? null : JsonParser.parseString(text);
		for (Map.Entry<String, Handler> r : routes.entrySet())
		{
			String[] pattern = r.getKey().split(" ", 2);
			String[] want = pattern[1].split("/");
			if (!pattern[0].equals(x.getRequestMethod()) || want.length != parts.length)
				continue;
			Map<String, String> params = new HashMap<String, String>();
			params.put("Authorization", x.getRequestHeaders().getFirst("Authorization"));
			boolean match = true;
			for (int i = 0; i < want.length && match; i++)
				if (want[i].startsWith("{"))
					params.put(want[i].substring(1, want[i].length() - 1), parts[i]);
				else
					match = want[i].equals(parts[i]);
			if (!match)
				continue;
			if (x.getRequestURI().getRawQuery() != null)
				for (String pair : x.getRequestURI().getRawQuery().split("&"))
					params.put(URLDecoder.decode(pair.replaceFirst("=.*", ""), StandardCharsets.UTF_8), URLDecoder.decode(pair.contains("=") ? pair.replaceFirst("^[^=]*=", "") : "", StandardCharsets.UTF_8));
			return r.getValue().answer(params, body);
		}
		throw failure(404, "Not found: " + x.getRequestMethod() + " " + path);
	}

	public static void main(String[] args) throws IOException
	{
		AssetsServer s = new AssetsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 2 ? args[1] : "user", args.length > 2 ? args[2] : "token");
		JsonObject schema = s.addSchema("ITSM", "ITSM");
		JsonObject hardware = s.addObjectType(schema, "Hardware", null, true);
		JsonObject servers = s.addObjectType(schema, "Servers", hardware, false);
		JsonObject name = s.addAttribute(servers, "Name", 0, "Text", 1, 1);
		JsonObject ip = s.addAttribute(servers, "IP Addresses", 0, "Text", 0, 5);
		s.addObject(servers, "srv1", name, new String[] { "srv1" }, ip, new String[] { "10.0.0.1", "10.0.0.2" });
		System.out.println("Assets stand-in at " + s.getUrl() + " (user " + s.user + ", token " + s.token + ")");
	}

	/** The import mappings written, by import source id. */
	final Map<String, JsonElement> mappings = new HashMap<String, JsonElement>();
	/** The import sources whose import was started, and the import sources of the tokens given out. */
	private final Set<String> startedImports = new HashSet<String>();
	private final Map<String, String> importTokens = new HashMap<String, String>();
	private final List<String> refreshTokens = new ArrayList<String>();

	/**
	 * The calls of the InformationSchema tables (object schemas and object types) and of the
	 * procedures.
	 */
	private void routeChanges()
	{
		route("GET", "objectschema", (p, b) -> page(schemas.asList(), p));
		route("GET", "objecttype/{id}", (p, b) -> find(types, p.get("id"), "object type"));
		route("POST", "objectschema/{id}/objecttypes", (p, b) -> edit(addObjectType(find(schemas, p.get("id"), "object schema"), b.getAsJsonObject().get("name").getAsString(), null, false), b.getAsJsonObject()));
		route("PUT", "objecttype/{id}", (p, b) -> edit(find(types, p.get("id"), "object type"), b.getAsJsonObject()));
		route("DELETE", "objecttype/{id}", (p, b) -> remove(types, p.get("id"), "object type"));
		route("GET", "objectschema/{id}", (p, b) -> find(schemas, p.get("id"), "object schema"));
		route("POST", "objectschema", (p, b) -> edit(addSchema(b.getAsJsonObject().get("name").getAsString(), b.getAsJsonObject().get("objectSchemaKey").getAsString()), b.getAsJsonObject()));
		route("PUT", "objectschema/{id}", (p, b) -> edit(find(schemas, p.get("id"), "object schema"), b.getAsJsonObject()));
		route("DELETE", "objectschema/{id}", (p, b) -> remove(schemas, p.get("id"), "object schema"));
		route("POST", "objecttypeattribute/{objectTypeId}", (p, b) -> edit(addAttribute(find(types, p.get("objectTypeId"), "object type"), b.getAsJsonObject().get("name").getAsString(), 0, "Text", 0, 1), b.getAsJsonObject()));
		route("PUT", "objecttypeattribute/{objectTypeId}/{id}", (p, b) -> edit(find(attributes, p.get("id"), "attribute"), b.getAsJsonObject()));
		route("DELETE", "objecttypeattribute/{id}", (p, b) -> remove(attributes, p.get("id"), "attribute"));
		route("POST", "objecttype/{id}/position", (p, b) -> {
			JsonObject type = find(types, p.get("id"), "object type");
			type.add("parentObjectTypeId", b.getAsJsonObject().get("toObjectTypeId"));
			type.add("position", b.getAsJsonObject().get("position"));
			return type;
		});
		Handler mapping = (p, b) -> {
			mappings.put(p.get("id"), b);
			return "";
		};
		route("PUT", "importsource/{id}/mapping", mapping);
		route("PATCH", "importsource/{id}/mapping", mapping);
		route("POST", "importsource/{id}/token", (p, b) -> {
			JsonObject reply = new JsonObject();
			String token = UUID.randomUUID().toString();
			importTokens.put(token, p.get("id"));
			reply.addProperty("token", token);
			return reply;
		});
		route("GET", "imports/info", (p, b) -> {
			String source = importSource(p);
			JsonObject links = new JsonObject();
			links.addProperty("getStatus", getUrl() + root + "importsource/" + source + "/configstatus");
			links.addProperty("start", getUrl() + root + "import/start/" + source);
			links.addProperty("mapping", getUrl() + root + "importsource/" + source + "/mapping");
			JsonObject reply = new JsonObject();
			reply.add("links", links);
			return reply;
		});
		route("GET", "importsource/{id}/configstatus", (p, b) -> {
			if (!importSource(p).equals(p.get("id")))
				throw failure(403, "The token is not the one of import source " + p.get("id") + ".");
			JsonObject reply = new JsonObject();
			// Nothing ever moves an import on: once started, its status stays RUNNING and its
			// progress stays at 0, whereas a hosted import runs to completion.
			reply.addProperty("status", startedImports.contains(p.get("id")) ? "RUNNING" : mappings.containsKey(p.get("id")) ? "IDLE" : "MISSING_MAPPING");
			return reply;
		});
		route("POST", "import/start/{id}", (p, b) -> {
			if (!mappings.containsKey(p.get("id")))
				throw failure(400, "The import source " + p.get("id") + " has no mapping.");
			JsonObject progress = new JsonObject();
			progress.addProperty("resourceId", p.get("id"));
			progress.addProperty("category", "imports");
			progress.addProperty("status", "RUNNING");
			progress.addProperty("progressInPercent", 0);
			progress.addProperty("actor", user);
			progress.addProperty("startDate", Instant.now().toString());
			progress.addProperty("executionUUID", UUID.randomUUID().toString());
			startedImports.add(p.get("id"));
			return progress;
		});
		route("POST", "operations/structurefromtemplate", (p, b) -> {
			JsonObject variables = b.getAsJsonObject().getAsJsonObject("variables");
			JsonObject schema = edit(addSchema(variables.get("name").getAsString(), variables.get("objectSchemaKey").getAsString()), variables);
			schema.add("templateId", b.getAsJsonObject().get("templateId"));
			JsonObject reply = new JsonObject();
			reply.add("operationResults", schema);
			return reply;
		});
		route("POST", "global/config/objectschema/{id}/property", (p, b) -> {
			JsonObject schema = find(schemas, p.get("id"), "object schema");
			if (!schema.has("config"))
				schema.add("config", new JsonObject());
			edit(schema.getAsJsonObject("config"), b.getAsJsonObject());
			return "";
		});
	}

	/** The import source whose token an Authorization header carries as its Bearer token, or null. */
	private String importSourceOf(String authorization)
	{
		return authorization != null && authorization.startsWith("Bearer ") ? importTokens.get(authorization.substring(7)) : null;
	}

	/** The import source whose token the call carries. */
	private String importSource(Map<String, String> params) throws Failure
	{
		String source = importSourceOf(params.get("Authorization"));
		if (source == null)
			throw failure(401, "The call needs the token of an import source.");
		return source;
	}

	/** Sets the members of the body on the entity, but its id. */
	private static JsonObject edit(JsonObject entity, JsonObject body)
	{
		for (Map.Entry<String, JsonElement> e : body.entrySet())
			if (!e.getKey().equals("id"))
				entity.add(e.getKey(), e.getValue());
		return entity;
	}

	/**
	 * The sign-in service's token call: a code (any) or a refresh token it gave out, with the
	 * client id and secret the server was started with (its user and token), gives the token the
	 * server takes as Bearer and a new refresh token.
	 */
	private JsonObject signIn(JsonObject body) throws Failure
	{
		String grant = body.get("grant_type").getAsString();
		if (!user.equals(body.get("client_id").getAsString()) || !token.equals(body.get("client_secret").getAsString()))
			throw failure(401, "The client is not known.");
		if (grant.equals("refresh_token") ? !refreshTokens.remove(body.get("refresh_token").getAsString()) : !body.has("code"))
			throw failure(403, "The grant is not valid.");
		JsonObject reply = new JsonObject();
		// The access token is always the fixed token the server was started with, not a new one
		// for each grant as a real token endpoint issues. Every sign-in and refresh therefore
		// yields the same Bearer token.
		reply.addProperty("access_token", token);
		String refresh = UUID.randomUUID().toString();
		refreshTokens.add(refresh);
		reply.addProperty("refresh_token", refresh);
		reply.addProperty("expires_in", 3600);
		return reply;
	}
}
