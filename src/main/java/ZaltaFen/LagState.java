package ZaltaFen;

import java.util.LinkedList;

/**
 * The state of LAG; its value is the lagged value of the current row.
 */
public class LagState extends FrameState
{
	private final LinkedList<Object> window = new LinkedList<Object>();

	public LagState(Object value)
	{
		super(value);
	}

	/**
	 * Takes the next row of a forward scan: the value becomes the one offset rows back, or the
	 * default while there is none.
	 */
	public void add(Object value, int offset, Object defaultValue)
	{
		window.addLast(value);
		// At most offset + 1 values are kept, so the first is offset rows back. With offset 2 and
		// rows a, b, c, d the values are default, default, a, b.
		if (window.size() > offset + 1)
			window.removeFirst();
		setValue(window.size() > offset ? window.getFirst() : defaultValue);
	}

	/**
	 * Takes the next row of a scan that runs back from the current row: the value becomes the one
	 * met offset rows after the first, or the default until it is met.
	 */
	public void addReversed(Object value, int offset, Object defaultValue)
	{
		// Adding stops after offset + 1 values. With offset 1 and rows x, y, z the values are
		// default, y, y.
		if (window.size() <= offset)
			window.addLast(value);
		setValue(window.size() > offset ? window.getLast() : defaultValue);
	}
}
