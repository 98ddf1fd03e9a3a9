/*
 * Holds a key and value through ObjectPair and keeps the given Context as its owner.
 */
package ZaltaFen;

class ContextualPair extends ObjectPair
{
	public ContextualPair(Object key, Object value, Context parent)
	{
		super(key, value);
		owner = parent;
	}

	private Context owner;
}
