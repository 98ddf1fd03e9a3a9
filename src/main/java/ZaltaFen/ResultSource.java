/*
 * Supplies a count and zero-based access to ItemList entries, where reading an entry may throw.
 */
package ZaltaFen;

public interface ResultSource {
	int size();

	ItemList getItem(int zeroBasedIndex) throws Exception;
}
