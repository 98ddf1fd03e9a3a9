/*
 * Forwards log calls to the owner when the owner is a LogSink; in every other case the messages
 * are discarded.
 */
package ZaltaFen;

class ForwardingListener extends ListenerBase {
	private LogSink listener;

	public ForwardingListener(Object owner, Object target) {
		super(owner, target);
		if (owner instanceof LogSink) {
			listener = (LogSink) owner;
		}
	}

	@Override
	public void log(int level, String message) {
		if (listener != null) {
			listener.log(level, message);
		}
	}
}
