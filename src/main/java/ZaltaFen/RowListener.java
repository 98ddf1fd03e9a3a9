package ZaltaFen;

/**
 * Error reporter as the container rules and the counting listener name it.
 */
public interface RowListener extends ErrorReporter {
}
