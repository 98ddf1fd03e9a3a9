package ZaltaFen;

/**
 * Writer bound to two objects; it drops output unless a subclass handles it.
 */
class BaseSink {
	public BaseSink(Object first, Object second) {
	}

	public void write(int level, String text) {
	}
}
