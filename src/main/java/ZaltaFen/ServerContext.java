package ZaltaFen;

import java.util.HashMap;
import java.util.Map;

/** The objects of a server, found by their references. */
class ServerContext {
    private final Map<NodeReference, ObjectNode> objects = new HashMap<>();

    public void add(ObjectNode node) {
        // A node whose reference is already present replaces the earlier one.
        objects.put(node.getReference(), node);
    }

    public ObjectNode find(NodeReference ref) {
        // Null for a reference that was never added.
        return objects.get(ref);
    }
}
