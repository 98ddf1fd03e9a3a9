package ZaltaFen;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * A set of items in the order they were added; items are the same when their equals says so.
 */
public class ItemSet
{
	private final LinkedHashSet<LbeList> items = new LinkedHashSet<LbeList>();

	public ItemSet(ParseOptions options)
	{
	}

	public boolean contains(LbeList item)
	{
		return items.contains(item);
	}

	public void clear()
	{
		items.clear();
	}

	public void addItem(LbeList item)
	{
		// An equal item already in the set is not added again and keeps its place.
		items.add(item);
	}

	public int size()
	{
		return items.size();
	}

	/**
	 * Removes and returns the first item.
	 */
	public Object takeFirst()
	{
		Iterator<LbeList> i = items.iterator();
		// An empty set throws NoSuchElementException here.
		LbeList item = i.next();
		i.remove();
		return item;
	}
}
