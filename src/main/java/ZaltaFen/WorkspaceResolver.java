package ZaltaFen;

/**
 * Finds the id of the site's Assets workspace: the WorkspaceId property, the connection's cache,
 * or else the site's workspace list (through the gateway), whose first entry is kept in the cache.
 */
public class WorkspaceResolver
{
	public String getWorkspaceId(SessionContext session) throws CatalogException
	{
		String id = session.getProperty("WorkspaceId");
		// An empty property counts as unset and falls through to the cache.
		if (!StringUtil.isEmpty(id))
			return id;
		// The session must be a ConnectionProperties, or this throws ClassCastException.
		ConnectionProperties props = (ConnectionProperties) session;
		id = (String) SchemaLookup.get(props.getCache(), "workspaceId");
		if (id != null)
			return id;
		RequestUrl request = AssetsRequestUtils.createApiRequest(session, AssetsRequestUtils.getBaseUrl(session) + "/rest/servicedeskapi/assets/workspace", false, false);
		JsonNavigator json = new JsonNavigator();
		json.setInput(new ApiCall(request, null).request("GET"));
		json.parse();
		// A site with no first workspace is an error here; a null id is never returned.
		if (!json.hasPath("/json/values/0/workspaceId"))
			throw ErrorFactory.create(327683, "The site has no Assets workspace.", new Object[0]);
		json.selectPath("/json/values/0/workspaceId");
		id = json.getValue();
		// Only the first workspace id is cached, so later calls on this connection skip the
		// request.
		SchemaLookup.put(props.getCache(), "workspaceId", id);
		return id;
	}
}
