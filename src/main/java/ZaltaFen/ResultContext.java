package ZaltaFen;

/**
 * What a result is read in; nothing of it is needed to read a cursor.
 */
public interface ResultContext {
}
