package ZaltaFen;

/**
 * The metadata of a table.
 */
public class AttributeSet {
}
