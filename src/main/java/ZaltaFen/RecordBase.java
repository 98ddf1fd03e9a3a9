package ZaltaFen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A record: a list of value nodes, ordered and hashed by those values. A record with a delegate
 * is a view of it.
 */
public abstract class RecordBase extends Node implements LbeList, Iterable<Node>
{
	private final List<Node> items = new ArrayList<Node>();
	protected RecordBase delegate;
	protected int current;

	public RecordBase(String source, ContainerNode parent)
	{
	}

	public void addItem(Node node)
	{
		items.add(node);
	}

	public int size()
	{
		return items.size();
	}

	public Node getItem(int index)
	{
		return items.get(index);
	}

	public Iterator<Node> iterator()
	{
		return items.iterator();
	}

	public RecordBase getDelegate()
	{
		return delegate;
	}

	public void setCurrent(int current)
	{
		this.current = current;
	}

	/**
	 * Records compare item by item, then by length; they come after null and other nodes.
	 */
	@Override
	public int compare(Node other, ParseOptions options)
	{
		if (!(other instanceof RecordBase))
			return 1;
		RecordBase record = (RecordBase) other;
		for (int i = 0; i < Math.min(size(), record.size()); i++)
		{
			// Items decide first; length only breaks a tie.
			int c = getItem(i).compare(record.getItem(i), options);
			if (c != 0)
				return c;
		}
		// A prefix comes first: (1,2) sorts before (1,2,3).
		return Integer.compare(size(), record.size());
	}

	@Override
	public int hashCode()
	{
		int result = 1;
		for (Node node : items)
			result = 31 * result + (node == null ? 0 : DataTypes.hashCode(node.getValue()));
		return result;
	}
}
