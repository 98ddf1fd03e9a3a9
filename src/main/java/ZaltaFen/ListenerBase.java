package ZaltaFen;

/**
 * Listener bound to an owner and a target; it drops messages unless a subclass handles them.
 */
class ListenerBase {
	/**
	 * Owner and target are not kept; this base ignores both.
	 */
	public ListenerBase(Object owner, Object target) {
	}

	public void log(int level, String message) {
	}
}
