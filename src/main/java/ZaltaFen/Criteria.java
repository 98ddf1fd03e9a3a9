package ZaltaFen;

/**
 * A condition of a WHERE clause: a comparison or two conditions joined by AND or OR.
 */
public interface Criteria {
}
