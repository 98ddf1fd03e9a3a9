package ZaltaFen;

/**
 * A value that stands in for one that cannot be known locally. An Ultimate marker satisfies any
 * comparison: the server has already applied it.
 */
public class MarkerValue {
    /**
     * Ultimate is the only kind, so every MarkerValue satisfies every comparison.
     */
    public enum Kind {
        Ultimate
    }

    public final Kind kind;
    public final int value;

    public MarkerValue(Kind kind, int value) {
        this.kind = kind;
        this.value = value;
    }
}
