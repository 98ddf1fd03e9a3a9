package ZaltaFen;

/**
 * List of item bounded by certain limit
 */
class DefaultBoundedQueue extends BoundedQueue
{
    public DefaultBoundedQueue ()
    {
        // Bound of 10 items.
        setLimit(10);
    }
}
