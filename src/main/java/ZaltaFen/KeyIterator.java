package ZaltaFen;

import java.util.Iterator;

/**
 * Walks the keys of a map.
 */
public interface KeyIterator extends Iterator<Object>
{
}
