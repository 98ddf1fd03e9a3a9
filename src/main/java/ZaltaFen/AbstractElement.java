package ZaltaFen;

/**
 * Base of the elements held by a sequence encoder.
 */
public abstract class AbstractElement {
}
