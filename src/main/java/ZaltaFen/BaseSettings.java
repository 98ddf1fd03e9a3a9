package ZaltaFen;

/**
 * Base of the settings objects that answer options by name ("Name" reads, "Name=Value" writes).
 */
public abstract class BaseSettings implements SharedConstants {
	/**
	 * Subclasses read this digest; it is the shared empty byte array.
	 */
	protected static final byte[] DEFAULT_DIGEST = EMPTY_BYTES;

	public BaseSettings(Object keyProvider) {
	}

	/**
	 * Reads or writes one option, e.g. config("HTTPStatusCode") or config("HTTPStatusCode=404");
	 * a write returns "".
	 */
	public String config(String option) throws AuthException {
		return handleOption(new ConfigOption(option));
	}

	/**
	 * Subclasses answer the options they know; any option reaching this base throws, naming the
	 * option.
	 */
	protected String handleOption(ConfigOption option) throws AuthException {
		throw new AuthException("Unknown config setting: " + option.getName());
	}

	public void log(int level, String message) {
	}
}
