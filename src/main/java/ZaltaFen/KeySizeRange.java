package ZaltaFen;

/**
 * A set of legal sizes in bits: from the minimum to the maximum in steps of the increment.
 */
public class KeySizeRange {
    private final int minimum;
    private final int maximum;
    private final int increment;

    /**
     * For example, (128, 256, 64) allows 128, 192 and 256.
     */
    public KeySizeRange(int minimum, int maximum, int increment) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.increment = increment;
    }

    public int getMinimum() { return minimum; }
    public int getMaximum() { return maximum; }
    public int getIncrement() { return increment; }
}
