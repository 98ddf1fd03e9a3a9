package ZaltaFen;

/**
 * Writer bound to an owner and a target; it drops output unless a subclass handles it.
 */
class BaseSink {
	/**
	 * This base keeps neither argument.
	 */
	public BaseSink(Object owner, Object target) {
	}

	public void write(int level, String text) {
	}
}
