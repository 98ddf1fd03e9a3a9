/*
 * Public option flags: certificate, signature and revocation checks start on, and every lenient or
 * extra option starts off.
 */
package ZaltaFen;

public class SearchOptions {
	public boolean checkCertificate = true;
	public boolean checkSignature = true;
	public boolean checkRevocation = true;
	public boolean allowExpired = false;
	public boolean allowUnknownIssuer = false;
	public boolean strictMode = false;
	public boolean verbose = false;

}
