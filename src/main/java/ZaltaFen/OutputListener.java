package ZaltaFen;

/**
 * Receives log lines and data output.
 */
interface OutputListener {
	void onLog(String message);

	/**
	 * Delivers one piece of output with its naming values and flags.
	 */
	void onData(byte[] data, String sub, String key, String filename, boolean[] flags);
}
