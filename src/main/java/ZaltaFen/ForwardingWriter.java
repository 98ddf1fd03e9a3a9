/*
 * Passes each write on to the owner when the owner is a LogSink; otherwise writes are silently
 * dropped.
 */
package ZaltaFen;

class ForwardingWriter extends BaseSink {

	private LogSink delegate;

    public ForwardingWriter(Object owner, Object target) {
        super(owner, target);
		if (owner instanceof LogSink) {
			delegate = (LogSink)owner;
    	}
    }
    @Override
    public void write(int level, String html) {
		if (delegate != null) {
			delegate.write(level, html);
		}
	}
}
