/*
 * Wraps java.net.URI: malformed text fails with URISyntaxException, and getters read the host and
 * full text.
 */
package ZaltaFen;

import java.net.URI;

/**
 * An absolute URL and its parts.
 */
public class ParsedUrl
{
	private final URI uri;

	public ParsedUrl(String url) throws java.net.URISyntaxException
	{
		uri = new URI(url);
	}

	public String getHost()
	{
		return uri.getHost();
	}

	public String getUrl()
	{
		return uri.toString();
	}
}
