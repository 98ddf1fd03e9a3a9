package ZaltaFen;

/**
 * An error with a numeric code. It is unchecked, so it passes through methods that declare no
 * exceptions or only IOException.
 */
public class AuthException extends RuntimeException {
	private int code;

	public AuthException(int code, String message) {
		super(message);
		this.code = code;
	}

	/**
	 * Without a code, getCode() returns 0.
	 */
	public AuthException(String message) {
		super(message);
	}

	public int getCode() {
		return code;
	}

	/**
	 * The message of an error, or its description when it has none.
	 */
	public static String messageOf(Throwable t) {
		// Falls back to toString() so the text is never null.
		return t.getMessage() != null ? t.getMessage() : t.toString();
	}
}
