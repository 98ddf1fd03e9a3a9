package ZaltaFen;

/**
 * Two conditions joined by AND or OR.
 */
public interface CompositeCriteria extends Criteria {
    /**
     * Each side comes back as Object, so callers check its type.
     */
    Object getLeft();

    Object getRight();
}
