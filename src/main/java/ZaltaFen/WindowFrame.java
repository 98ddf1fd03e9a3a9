package ZaltaFen;

/**
 * The rows a window function reads, from its start row on.
 */
public class WindowFrame
{
	private final int start;

	/**
	 * start is the first row the frame reads. It is fixed once built.
	 */
	public WindowFrame(int start)
	{
		this.start = start;
	}

	public int getStart()
	{
		return start;
	}

	public static WindowFrame withStart(int start, WindowFrame frame)
	{
		return new WindowFrame(start);
	}
}
