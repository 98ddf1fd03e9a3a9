package ZaltaFen;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * What a call to the service sends: the URL, the headers and the authorization, and the JSON
 * paths where an error reply puts its messages.
 */
public class ApiRequest
{
	private String url;
	private String authorization;
	private String authScheme;
	final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
	final ArrayList<String> errorPaths = new ArrayList<String>();

	/**
	 * The properties are the connection's (a copy) and the session is the one that logs; the
	 * request itself needs neither.
	 */
	public ApiRequest(DataSource properties, Session session)
	{
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

	public void setAuthorization(String authorization)
	{
		this.authorization = authorization;
	}

	/**
	 * The authorization to send; none with the scheme "none".
	 */
	public String getAuthorization()
	{
		// "none" is matched ignoring case; any other scheme sends the value set.
		return "none".equalsIgnoreCase(authScheme) ? null : authorization;
	}

	public void setAuthScheme(String authScheme)
	{
		this.authScheme = authScheme;
	}

	public void setContentType(String contentType)
	{
		// A later call replaces the earlier Content-Type.
		addHeader("Content-Type", contentType);
	}

	public void addHeader(String name, String value)
	{
		headers.put(name, value);
	}

	public void addErrorPath(String path)
	{
		// Paths are searched in the order added, and every match adds its messages.
		errorPaths.add(path);
	}
}
