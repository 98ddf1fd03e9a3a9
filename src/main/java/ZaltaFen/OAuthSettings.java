package ZaltaFen;

/**
 * Copies the OAuth connection properties into the request settings.
 */
public class OAuthSettings
{
	private static final String[] NAMES = { "OAuthClientId", "OAuthClientSecret", "OAuthAccessToken", "OAuthAccessTokenSecret", "OAuthVerifier", "CallbackURL", "OAuthSettingsLocation", "InitiateOAuth", "Scope" };

	/**
	 * A verifier or token that is given wins over the property.
	 */
	public static void applyOAuth2(DatabaseHandle props, DataSource sink, String verifier, String token)
	{
		// Empty properties are skipped, so they never overwrite a value already in the sink.
		for (String name : NAMES)
			if (!StringUtil.isNullOrEmpty(props.get(name)))
				sink.put(name, props.get(name));
		// These are applied after the properties, so a given verifier or token replaces the
		// property value. Null leaves the property value.
		if (verifier != null)
			sink.put("OAuthVerifier", verifier);
		if (token != null)
			sink.put("OAuthAccessToken", token);
	}

	public static void applyOAuth1(DatabaseHandle props, DataSource sink, String verifier, String token)
	{
		// OAuth 1 takes exactly the same copy as OAuth 2.
		applyOAuth2(props, sink, verifier, token);
	}
}
