package ZaltaFen;

import java.util.List;

/** The source objects of a traversal step and the objects it reached. */
class TraversalResult {
    /**
     * Both fields hold the array and list exactly as passed in, so later changes to them show
     * through.
     */
    public final ObjectNode[] sources;
    public final List<?> objects;

    TraversalResult(ObjectNode[] sources, List<?> objects) {
        this.sources = sources;
        this.objects = objects;
    }
}
