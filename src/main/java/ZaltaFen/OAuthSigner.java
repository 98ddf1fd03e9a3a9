/*
 * Builds the OAuth 1.0a Authorization header. The oauth parameters and the URL's decoded query
 * parameters go into one sorted map, from which the signature base string is made. That string is
 * signed with the private key from loadKey. Only the oauth parameters, plus the signature, go into
 * the header. A CatalogException passes through unchanged; any other failure is wrapped with code
 * 196609.
 */
package ZaltaFen;

import java.io.FileInputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Signs a request with OAuth 1.0a RSA-SHA1. The private key comes from the certificate store: a
 * PEM file holding a PKCS#8 key, a JKS store, or else a PKCS#12 store, where the subject picks the
 * certificate (the first key when it is empty or "*").
 */
public class OAuthSigner
{
	/**
	 * The Authorization header value for the URL and method.
	 */
	public static String sign(OAuthClient client, String url, String httpMethod) throws CatalogException
	{
		try
		{
			// TreeMap keeps the names sorted, which both the base string and the header order rely
			// on.
			TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("oauth_consumer_key", client.clientId);
			params.put("oauth_signature_method", "RSA-SHA1");
			params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// The nonce is the 32 hex digits of a random UUID without its dashes.
			params.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
			params.put("oauth_version", "1.0");
			if (!StringUtil.isNullOrEmpty(client.accessToken))
				params.put("oauth_token", client.accessToken);
			// This is a copy, so query parameters take part in the signature but never appear in
			// the header.
			TreeMap<String, String> all = new TreeMap<String, String>(params);
			URI uri = new URI(url);
			if (uri.getRawQuery() != null)
				for (String pair : uri.getRawQuery().split("&"))
				{
					String[] nv = pair.split("=", 2);
					// A pair without "=" gets an empty value, and a name that repeats keeps only
					// its last value.
					all.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
				}
			StringBuilder query = new StringBuilder();
			for (String name : all.keySet())
				query.append(query.length() == 0 ? "" : "&").append(encode(name)).append('=').append(encode(all.get(name)));
			String base = httpMethod.toUpperCase() + "&" + encode(url.replaceFirst("\\?.*$", "")) + "&" + encode(query.toString());
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(loadKey(client));
			signature.update(base.getBytes(StandardCharsets.UTF_8));
			params.put("oauth_signature", Base64.getEncoder().encodeToString(signature.sign()));
			StringBuilder header = new StringBuilder("OAuth ");
			for (String name : params.keySet())
				header.append(header.length() == 6 ? "" : ", ").append(name).append("=\"").append(encode(params.get(name))).append('"');
			return header.toString();
		}
		catch (CatalogException e)
		{
			// Errors from loadKey, such as the no-match error, keep their own message instead of
			// being wrapped again.
			throw e;
		}
		catch (Exception e)
		{
			throw ErrorFactory.wrap(e, 196609, "Could not sign the OAuth 1.0 request.", new Object[0]);
		}
	}

	private static PrivateKey loadKey(OAuthClient client) throws Exception
	{
		// The store type defaults to PKCS12, and a missing password becomes an empty one.
		String type = StringUtil.defaultIfEmpty(client.certStoreType, "PKCS12").toUpperCase();
		char[] password = StringUtil.defaultIfEmpty(client.certPassword, "").toCharArray();
		if (type.contains("PEM"))
		{
			String pem = new String(Files.readAllBytes(Paths.get(client.certStore)), StandardCharsets.US_ASCII);
			// Removing the BEGIN and END lines and all whitespace leaves the base64 body of the
			// PKCS#8 key; the password is not used for PEM.
			String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
		}
		// A type containing JKS loads as JKS; any other type that is not PEM loads as PKCS12.
		KeyStore store = KeyStore.getInstance(type.contains("JKS") ? "JKS" : "PKCS12");
		try (FileInputStream in = new FileInputStream(client.certStore))
		{
			store.load(in, password);
		}
		for (String alias : Collections.list(store.aliases()))
		{
			X509Certificate cert = (X509Certificate) store.getCertificate(alias);
			boolean any = StringUtil.isNullOrEmpty(client.certSubject) || client.certSubject.equals("*");
			// Aliases are checked in the store's order and the first key entry that matches wins;
			// an empty subject or "*" accepts the first key entry of all.
			if (store.isKeyEntry(alias) && (any || cert != null && StringUtil.contains(cert.getSubjectX500Principal().getName(), client.certSubject, true)))
				return (PrivateKey) store.getKey(alias, password);
		}
		throw ErrorFactory.create(196609, "No private key matches the certificate subject '{0}'.", new Object[] { client.certSubject });
	}

	private static String encode(String s)
	{
		// Converts form encoding to the percent-encoding that OAuth 1.0 signing uses: space as
		// %20, * as %2A, and ~ left literal.
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
