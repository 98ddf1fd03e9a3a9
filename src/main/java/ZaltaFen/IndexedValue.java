package ZaltaFen;

/**
 * Holds an index and an item, so that callers can find out what index the Item occurs in.
 */
class IndexedValue
{
    public final int index;
    public final Item item;

    IndexedValue (int idx, Item i)
    {
        index = idx;
        item = i;
    }
}
