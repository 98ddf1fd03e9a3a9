package ZaltaFen;

import java.util.Iterator;

/**
 * Gives the items of a filter's inputs.
 */
public interface ItemSelector
{
	/**
	 * The items of the input with the given number (from 0), or null when there is no such input.
	 */
	Iterator<LbeList> select(int input) throws Exception;
}
