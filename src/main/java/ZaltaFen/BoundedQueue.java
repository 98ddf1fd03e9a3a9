package ZaltaFen;

import java.util.Vector;

/**
 * List of items bounded by a limit: adding past it drops the oldest items.
 */
class BoundedQueue extends Vector<Object>
{
    private int limit = Integer.MAX_VALUE;

    /** Sets the bound. */
    void setLimit(int limit)
    {
        this.limit = limit;
    }

    @Override
    public synchronized boolean add(Object item)
    {
        super.add(item);
        // A lowered limit trims only on the next add; setLimit itself removes nothing.
        while (size() > limit)
            remove(0);
        return true;
    }
}
