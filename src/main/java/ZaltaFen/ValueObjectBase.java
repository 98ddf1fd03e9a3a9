package ZaltaFen;

/**
 * Base of plain value objects that can be copied with clone.
 */
public abstract class ValueObjectBase implements Cloneable {
}
