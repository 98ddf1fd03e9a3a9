/*
 * Looks each reference up on the traversal's server, keeps the objects found and records their
 * references as dependencies, then pairs them with the looked-up source nodes in a
 * TraversalResult.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/** Resolves source references on the server of the traversal, recording them as dependencies. */
final class SourceResolver {
    static String getConfigKey() {
        return "SourceResolver";
    }

    static TraversalResult resolve(Item edge, SourceConfig config, NodeReference[] sourceIds, DependencySet dependencies,
            List<?> refs, ParseOptions options, boolean interleaved, GraphContainer context, boolean descend) {
        ServerContext server = context.getServer();
        List<ObjectNode> objects = new ArrayList<>();
        // References the server does not know are skipped without being recorded; each one must be
        // a NodeReference or the cast fails.
        for (Object ref : refs) {
            ObjectNode node = server.find((NodeReference) ref);
            if (node != null) {
                objects.add(node);
                dependencies.add((NodeReference) ref);
            }
        }
        // Null means no reference was found, and then no dependency has been added.
        if (objects.isEmpty())
            return null;
        // One slot per source id, in the same order; an id the server does not know leaves its
        // slot null.
        ObjectNode[] sources = new ObjectNode[sourceIds.length];
        for (int i = 0; i < sources.length; i++)
            sources[i] = server.find(sourceIds[i]);
        return new TraversalResult(sources, objects);
    }
}
