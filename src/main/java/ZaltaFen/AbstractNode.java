package ZaltaFen;

/**
 * Base of the nodes of a parsed structure.
 */
public class AbstractNode {
}
