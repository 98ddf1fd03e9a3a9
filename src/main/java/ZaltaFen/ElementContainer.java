package ZaltaFen;

/**
 * A container of named elements, asked which of them are present.
 */
public interface ElementContainer {
	/**
	 * Returns true when an element of this name is present.
	 */
	boolean contains(String name);
}
