package ZaltaFen;

/**
 * A packet whose body stays in the input stream: only its fixed header is read into the body.
 */
public abstract class StreamedPacket extends PgpPacket {
	private ByteReader input;
	private boolean partial;
	private long remaining;

	protected StreamedPacket(int tag) {
		super(tag);
	}

	@Override
	public boolean isStreamed() {
		return true;
	}

	public void setInput(ByteReader input) {
		this.input = input;
	}

	/** Set when the body in the stream comes in partial-length chunks. */
	public void setPartial(boolean partial) {
		this.partial = partial;
	}

	/** The body bytes left in the stream; negative means up to the end of the stream. */
	public void setRemaining(long remaining) {
		this.remaining = remaining;
	}

	/** The size of the fixed header at the start of the body. */
	public abstract int getHeaderSize();
}
