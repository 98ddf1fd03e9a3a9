package ZaltaFen;

import java.util.Iterator;

/**
 * Reads the items of its inputs in turn; switchToMatched() is called when the second input begins.
 */
public abstract class FilterBase
{
	private final ItemSelector selector;
	private int input;
	private Iterator<LbeList> items;

	public FilterBase(DataModel model, SchemaSource schema, ParentNode parent, ExpressionParser parser,
			ItemSelector selector, boolean autoDetect, ParseOptions options) throws Exception
	{
		this.selector = selector;
	}

	protected void switchToMatched()
	{
	}

	protected void resetWith(FilterSettings settings) throws Exception
	{
		// Starts again from the first input, so switchToMatched fires again on the next pass.
		input = 0;
		items = null;
	}

	protected void resetFrom(Object settings) throws Exception
	{
		resetWith((FilterSettings) settings);
	}

	/**
	 * The next item of the inputs, or null after the last.
	 */
	protected LbeList nextMatch(FilterSettings settings, LbeList prev) throws Exception
	{
		while (true)
		{
			// The next input is asked for only after the current one runs out. A null from the
			// selector ends the sequence.
			if (items == null && (items = selector.select(input)) == null)
				return null;
			if (items.hasNext())
				return items.next();
			items = null;
			// Fires only when input 0 runs out; later inputs do not call it.
			if (++input == 1)
				switchToMatched();
		}
	}
}
