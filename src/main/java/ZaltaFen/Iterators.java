/*
 * Wraps a map's key-set iterator as a KeyIterator that passes hasNext and next straight through;
 * remove is not supported.
 */
package ZaltaFen;

import java.util.Iterator;
import java.util.Map;

public class Iterators
{
    public static KeyIterator keys(Map map)
    {
        final Iterator keys = map.keySet().iterator();
        return new KeyIterator()
        {
            public boolean hasNext()
            {
                return keys.hasNext();
            }

            public Object next()
            {
                return keys.next();
            }
        };
    }
}
