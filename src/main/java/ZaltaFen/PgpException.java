package ZaltaFen;

/**
 * An error of the PGP and Kerberos helpers, with a numeric code.
 */
public class PgpException extends AuthException {
	/**
	 * PgpUtil.getErrorMessage has text for some codes.
	 */
	public PgpException(int code, String message) {
		super(code, message);
	}
}
