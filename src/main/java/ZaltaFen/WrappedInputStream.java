package ZaltaFen;

import java.io.IOException;
import java.io.InputStream;

/**
 * Exposes a {@link DataBuffer} as an {@link InputStream}.
 */
class WrappedInputStream extends InputStream
{
	WrappedInputStream(DataBuffer source)
	{
		this.source = source;
	}

	/**
	 * @see InputStream#read()
	 */
	@Override
	public int read() throws IOException
	{
		// Returns whatever DataBuffer yields; callers expect -1 at end of stream, per the
		// InputStream contract.
		return source.readByte();
	}

	@Override
	public int read(byte buf[], int offs, int count)
	{
		return source.read(buf, offs, count);
	}

	private DataBuffer source = null;
}
