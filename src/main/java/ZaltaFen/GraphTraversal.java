package ZaltaFen;

import java.util.List;

/**
 * One step through an object graph: the related nodes of a branch that match the wanted type are
 * built into a result, either directly or from the objects a subclass stages.
 */
abstract class GraphTraversal {
    protected final GraphContainer container;
    protected final Item edge;
    protected final boolean includeRelated;
    protected final boolean traversalMode;

    private final DependencySet dependencies;
    private final ParseOptions options;
    private ObjectNode[] sourceNodes;
    private List<?> relatedObjects;

    GraphTraversal(GraphContainer container, Item edge, DependencySet dependencies, ParseOptions options, boolean next, boolean descend) {
        this.container = container;
        this.edge = edge;
        this.dependencies = dependencies;
        this.options = options;
        // includeRelated takes the next argument, and traversalMode takes descend.
        this.includeRelated = next;
        this.traversalMode = descend;
    }

    protected abstract boolean matchesType(GraphNode relNode, boolean bOutgoing);

    /**
     * May return null after staging objects with setSourceNodes and setRelatedObjects instead.
     */
    protected abstract TraversalResult buildResult(GraphNode branch, GraphNode relNode, boolean bOutgoing, boolean bInterleaved)
        throws Exception;

    /** Returns the result of the first related node of the wanted type that gives one, else null. */
    public TraversalResult follow(GraphNode branch, List<? extends GraphNode> relNodes, boolean bOutgoing, boolean bInterleaved)
        throws Exception {
        for (GraphNode relNode : relNodes) {
            if (!matchesType(relNode, bOutgoing))
                continue;
            // Cleared before each build, so objects staged for an earlier related node never reach
            // this one's result.
            reset();
            TraversalResult result = buildResult(branch, relNode, bOutgoing, bInterleaved);
            // Staged related objects become the result even when no source nodes were staged.
            // Source nodes alone give nothing.
            if (result == null && relatedObjects != null)
                result = new TraversalResult(sourceNodes, relatedObjects);
            // The first non-null result wins, and later related nodes are not visited.
            if (result != null)
                return result;
        }
        // Null when relNodes is empty, none match the type, or none gives a result.
        return null;
    }

    protected void setSourceNodes(ObjectNode[] nodes) {
        sourceNodes = nodes;
    }

    /**
     * An empty list still counts as staged; only null does not.
     */
    protected void setRelatedObjects(List<?> objects) {
        relatedObjects = objects;
    }

    protected DependencySet getDependencies() {
        return dependencies;
    }

    protected ParseOptions getOptions() {
        return options;
    }

    protected GraphContainer getContext() {
        return container;
    }

    /** Drops what was staged for the last related node. */
    protected void reset() {
        sourceNodes = null;
        relatedObjects = null;
    }
}
