package ZaltaFen;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the service on the JDK HTTP client. A 2xx reply goes to the reader; any other
 * becomes a RequestException with the status and the messages found at the request's error paths.
 */
public class ApiCall
{
	/**
	 * One client for all calls, fixed to HTTP/1.1.
	 */
	private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

	private final ApiRequest request;
	private final ResponseQuery query;
	private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
	private LogListener listener;
	private String body;

	public ApiCall(ApiRequest request, ResponseQuery query)
	{
		this.request = request;
		this.query = query;
	}

	/**
	 * There is only one listener: this replaces any earlier one, as setListener() does.
	 */
	public void addListener(LogListener listener)
	{
		this.listener = listener;
	}

	public void setListener(LogListener listener)
	{
		this.listener = listener;
	}

	public void setHeader(String name, String value)
	{
		// Headers set here win over the request's own headers of the same name.
		headers.put(name, value);
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	/**
	 * POST when a body is set, else GET.
	 */
	public void execute() throws CatalogException
	{
		request(body == null ? "GET" : "POST");
	}

	/**
	 * Same choice of method as execute().
	 */
	public void send() throws CatalogException
	{
		request(body == null ? "GET" : "POST");
	}

	public void executeGet() throws CatalogException
	{
		request("GET");
	}

	public void executePost() throws CatalogException
	{
		request("POST");
	}

	public void executePut() throws CatalogException
	{
		request("PUT");
	}

	public void executeUpdate() throws CatalogException
	{
		request("PATCH");
	}

	/**
	 * Sends the request with the method and returns the text of the reply.
	 */
	public String request(String method) throws CatalogException
	{
		java.net.http.HttpRequest.Builder b = java.net.http.HttpRequest.newBuilder(URI.create(request.getUrl()));
		b.method(method, body == null ? java.net.http.HttpRequest.BodyPublishers.noBody() : java.net.http.HttpRequest.BodyPublishers.ofString(body));
		// With the scheme "none" no Authorization header is sent, even if one was set.
		if (request.getAuthorization() != null)
			b.header("Authorization", request.getAuthorization());
		// Request headers come first and call headers replace them by name; setHeader() also
		// replaces an Authorization header given there.
		LinkedHashMap<String, String> all = new LinkedHashMap<String, String>(request.headers);
		all.putAll(headers);
		for (Map.Entry<String, String> h : all.entrySet())
			b.setHeader(h.getKey(), h.getValue());
		// The URL is logged at level 2 and the reply text at level 3.
		log(2, method + " " + request.getUrl());
		HttpResponse<String> response;
		try
		{
			response = CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofString());
		}
		catch (Exception e)
		{
			// Failures to connect or send carry code 0 and the URL.
			throw ErrorFactory.wrap(e, 0, "The request to {0} failed.", new Object[] { request.getUrl() });
		}
		String text = response.body();
		log(3, response.statusCode() + " " + text);
		// Any status outside 200-299 fails before the reader sees the body.
		if (response.statusCode() / 100 != 2)
			throw new RequestException(response.statusCode(), response.statusCode() + " " + reason(response.statusCode()) + ": " + errorText(text));
		// With no query the reply text is only returned.
		if (query != null)
		{
			try
			{
				query.read(text);
			}
			catch (EvaluationException e)
			{
				throw ErrorFactory.wrap(e, ErrorCategory.HTTP);
			}
		}
		return text;
	}

	private void log(int level, String message)
	{
		if (listener != null)
			listener.onMessage(level, message);
	}

	/**
	 * The messages at the error paths of a reply, one a line, or the reply itself. For a call on a
	 * table, they are the messages of AssetsRequestUtils.extractErrorMessage, which names its fields.
	 */
	private String errorText(String text)
	{
		StringBuilder sb = new StringBuilder();
		JsonNavigator json = new JsonNavigator();
		json.setInput(text);
		try
		{
			// A reply that does not parse as JSON is returned whole as the message.
			json.parse();
			if (listener != null && listener.getSchema() != null)
				sb.append(AssetsRequestUtils.extractErrorMessage(text, listener.getSchema()));
		}
		catch (CatalogException e)
		{
			return text;
		}
		// Messages from the table schema, when there are any, replace those at the error paths.
		if (sb.length() > 0)
			return sb.toString().trim();
		for (String path : request.errorPaths)
		{
			if (!json.hasPath(path))
				continue;
			json.selectPath(path);
			// A non-empty scalar at the path is taken as the message; object and array values are
			// listed through their children instead.
			if (json.getChildCount() == 0 && !json.getValue().isEmpty() && !json.getRawValue().matches("[\\[{].*"))
				sb.append(json.getValue()).append('\n');
			for (int i = 0; i < json.getChildCount(); i++)
				sb.append(json.isArray() ? "" : json.getChildName(i) + ": ").append(json.getChildValue(i)).append('\n');
		}
		// When no path gives a message, the raw reply is used.
		return sb.length() == 0 ? text : sb.toString().trim();
	}

	private static String reason(int status)
	{
		switch (status)
		{
			case 400: return "Bad Request";
			case 401: return "Unauthorized";
			case 403: return "Forbidden";
			case 404: return "Not Found";
			case 405: return "Method Not Allowed";
			case 409: return "Conflict";
			case 429: return "Too Many Requests";
			case 500: return "Internal Server Error";
			case 503: return "Service Unavailable";
			default: return "";
		}
	}
}
