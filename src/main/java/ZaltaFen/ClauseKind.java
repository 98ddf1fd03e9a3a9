package ZaltaFen;

/**
 * The clause kinds a request builder reports unhandled nodes under.
 */
public final class ClauseKind {
    /**
     * These are the enum's own constants, not copies.
     */
    public static final ClauseType Where = ClauseType.Where;
    public static final ClauseType OrderBy = ClauseType.OrderBy;
}
