package ZaltaFen;

class ForwardingWriter extends BaseSink {

	private LogSink delegate;

    public ForwardingWriter(Object severity, Object object) {
        super(severity, object);
		// Output is forwarded only when the first argument is a LogSink; otherwise writes are
		// dropped.
		if (severity instanceof LogSink) {
			delegate = (LogSink)severity;
    	}
    }
    @Override
    public void write(int level, String html) {
		if (delegate != null) {
			delegate.write(level, html);
		}
	}
}
