package ZaltaFen;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Kerberos client: logs in through JAAS and runs a GSS-API security context with the service. A
 * subclass names the mechanisms and takes the tokens and the debug lines.
 */
abstract class SpnegoAuthenticator
{
	public abstract Oid getMechanismOid();

	public abstract Oid getAlternateMechanismOid();

	/** Takes the next token for the service; returns the service's answer, or null to stop. */
	public abstract byte[] setToken(byte[] token);

	public abstract void logDebug(String message);

	/**
	 * Logs user@realm in at the KDC (or from the ticket cache) and runs a context with service@host,
	 * first with the mechanism, then with the alternate one. Errors are logged, not thrown; the
	 * result tells whether a context ran.
	 */
	public static boolean authenticate(SpnegoAuthenticator auth, String host, String realm, String user, String password, String service, String kdcHost, String kdcRealm, boolean useTicketCache)
	{
		try
		{
			if (kdcHost != null && kdcHost.length() > 0)
			{
				// These are JVM-wide system properties, so they apply to every Kerberos login in
				// the process.
				System.setProperty("java.security.krb5.kdc", kdcHost);
				// A null or empty KDC realm falls back to the user's realm.
				System.setProperty("java.security.krb5.realm", kdcRealm != null && kdcRealm.length() > 0 ? kdcRealm : realm);
			}
			else
			{
				// Without a KDC host the Kerberos configuration file names the KDCs.
				System.clearProperty("java.security.krb5.kdc");
				System.clearProperty("java.security.krb5.realm");
			}
			String principal = realm != null && realm.length() > 0 ? user + "@" + realm : user;
			auth.logDebug("Kerberos login of " + principal + ", KDC " + kdcHost + ", realm " + kdcRealm + ", ticket cache " + useTicketCache);
			Subject subject = login(principal, password, useTicketCache);
			// Host-based service name: service "HTTP" and host "web1" give "HTTP@web1".
			GSSName server = GSSManager.getInstance().createName(service + "@" + host, GSSName.NT_HOSTBASED_SERVICE);
			for (Oid mech : new Oid[] { auth.getMechanismOid(), auth.getAlternateMechanismOid() })
			{
				// A null mechanism is skipped, so a subclass may offer only one.
				if (mech == null)
					continue;
				try
				{
					auth.logDebug("Security context with " + server + ", mechanism " + mech);
					// Runs as the logged-in subject, so GSS-API can find its Kerberos credentials.
					Subject.doAs(subject, (PrivilegedExceptionAction<Object>) () -> runContext(auth, server, mech));
					// The first context that completes without an exception ends the loop; the
					// alternate mechanism runs only after a failure.
					return true;
				}
				catch (PrivilegedActionException e)
				{
					auth.logDebug("Security context failed: " + AuthException.messageOf(e.getException()));
				}
			}
		}
		catch (Exception e)
		{
			// A login or name error ends every attempt; only context failures move on to the next
			// mechanism.
			auth.logDebug("Kerberos login failed: " + e + (e.getCause() == null ? "" : ", " + e.getCause()));
		}
		return false;
	}

	private static Subject login(String principal, String password, boolean useTicketCache) throws Exception
	{
		Map<String, String> options = new HashMap<>();
		// Rereads the Kerberos configuration at login, so the properties set above take effect.
		options.put("refreshKrb5Config", "true");
		options.put("principal", principal);
		options.put("useTicketCache", String.valueOf(useTicketCache));
		// With no password the module must not prompt, so it has to use the ticket cache or fail.
		options.put("doNotPrompt", String.valueOf(password == null));
		Configuration config = new Configuration()
		{
			@Override
			public AppConfigurationEntry[] getAppConfigurationEntry(String name)
			{
				// Every configuration name gets this one Krb5LoginModule entry; REQUIRED means its
				// failure fails the login.
				return new AppConfigurationEntry[] { new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
					AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
			}
		};
		LoginContext context = new LoginContext("spnego", new Subject(), (Callback[] callbacks) ->
		{
			for (Callback c : callbacks)
			{
				if (c instanceof NameCallback)
					((NameCallback) c).setName(principal);
				else if (c instanceof PasswordCallback)
					((PasswordCallback) c).setPassword(password.toCharArray());
			}
		}, config);
		context.login();
		// The subject now holds the Kerberos credentials that runContext uses under doAs.
		return context.getSubject();
	}

	private static Object runContext(SpnegoAuthenticator auth, GSSName server, Oid mech) throws Exception
	{
		GSSContext context = GSSManager.getInstance().createContext(server, mech, null, GSSContext.DEFAULT_LIFETIME);
		try
		{
			// The service must prove its identity as well, or the context does not complete.
			context.requestMutualAuth(true);
			// The first call passes an empty token; the loop ends once the context is established,
			// when there is nothing to send, or when the service answers null.
			for (byte[] in = new byte[0]; in != null && !context.isEstablished();)
			{
				byte[] out = context.initSecContext(in, 0, in.length);
				in = out == null ? null : auth.setToken(out);
			}
		}
		finally
		{
			// Disposed on every path, including failure, so the context's resources are released.
			context.dispose();
		}
		return null;
	}
}
