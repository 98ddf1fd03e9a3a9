/*
 * Holds the OAuth client settings in package-level fields. The setters fill these fields, and
 * OAuthSigner reads them directly when it signs a request.
 */
package ZaltaFen;

/**
 * The OAuth client settings a signer reads.
 */
public class OAuthClient
{
	int version;
	/**
	 * certStore, certStoreType, certPassword and certSubject choose the signing key in
	 * OAuthSigner.loadKey. accessToken becomes oauth_token only when it is not empty.
	 */
	String clientId, clientSecret, certStore, certStoreType, certPassword, certSubject, accessToken;

	public void setOAuthVersion(int version)
	{
		this.version = version;
	}

	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret)
	{
		this.clientSecret = clientSecret;
	}

	public void setCertStore(String certStore)
	{
		this.certStore = certStore;
	}

	public void setCertStoreType(String certStoreType)
	{
		this.certStoreType = certStoreType;
	}

	public void setCertPassword(String certPassword)
	{
		this.certPassword = certPassword;
	}

	public void setCertSubject(String certSubject)
	{
		this.certSubject = certSubject;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}
}
