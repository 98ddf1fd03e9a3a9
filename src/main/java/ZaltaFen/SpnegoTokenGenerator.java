/*
 * Obtains a SPNEGO token for Kerberos authentication by plugging into the SpnegoAuthenticator
 * flow. The static getSpnegoToken creates an instance, attaches an optional debug buffer, and runs
 * authenticate. It then reads back the token held in the instance.
 */
package ZaltaFen;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

// Class, which generates a SPNEGO token to be used for the authentication via Kerberos.
// -------------------------------------------------------------------------------------
class SpnegoTokenGenerator extends SpnegoAuthenticator
{
	private static Oid spnegoOid = null;

	/**
	 * The Oid is built once per class load; if its constructor throws, spnegoOid stays null and
	 * both mechanism getters return null.
	 */
	static
	{
		try
		{
			spnegoOid = new Oid("1.3.6.1.5.5.2");
		}
		catch (GSSException e)
		{
		}
	}

	private byte[] token = null;
	private StringBuffer debugLog = null;

	// Methods overriding the SpnegoAuthenticator class.
	// -------------------------------------------------
	@Override
	public Oid getMechanismOid() { return spnegoOid; }
	@Override
	public Oid getAlternateMechanismOid() { return spnegoOid; }	
	@Override
	public byte[] setToken(byte[] token)
	{
		// Only the last token passed in is kept, since each call replaces the stored array.
		this.token = ByteRanges.copy(token);
		return null;
	}
	@Override
	public void logDebug(String message)
	{
		// With no buffer supplied, debug messages are dropped; otherwise each is appended with a
		// CRLF line break.
		if (debugLog != null)
			debugLog.append(message).append("\r\n");
	}

	// GetSpnegoToken returns a SPNEGO/Kerberos token, or throws if none could be obtained.
	// ------------------------------------------------------------------------------------
	public static byte[] getSpnegoToken(String host, String realm, String user, String password, String service, String kdcHost, String kdcRealm, boolean useTicketCache, StringBuffer debugLog)
	{
		SpnegoTokenGenerator generator = new SpnegoTokenGenerator();
		generator.debugLog = debugLog;

		SpnegoAuthenticator.authenticate(generator, host, realm, user, password, service, kdcHost, kdcRealm, useTicketCache);

		// A null or zero-length token both count as failure and raise a PgpException with code 0.
		if (generator.token != null && generator.token.length > 0)
			return generator.token;
		else
			throw new PgpException(0, "Cannot get SPNEGO/Kerberos authentication token.");
	}
}
