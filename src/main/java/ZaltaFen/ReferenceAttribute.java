package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute of an object that refers to related objects (of its object type) and keeps the
 * references of the source objects it is filled from.
 */
class ReferenceAttribute extends ObjectNode {
    private final List<NodeReference> related;
    private final List<NodeReference> sources;

    ReferenceAttribute(Item objectType, List<NodeReference> related, List<NodeReference> sources) {
        super(null, objectType);
        this.related = related;
        this.sources = sources;
    }

    /** The related objects known to the server; unknown ones are skipped or kept as null. */
    public List<ObjectNode> getRelatedObjects(ServerContext server, boolean skipMissing) {
        List<ObjectNode> objects = new ArrayList<>();
        for (NodeReference ref : related) {
            ObjectNode node = server.find(ref);
            // With skipMissing false, unknown objects stay as null, so positions match the related
            // list.
            if (node != null || !skipMissing)
                objects.add(node);
        }
        return objects;
    }

    public List<NodeReference> getSourceReferences(ServerContext server, boolean skipMissing) {
        List<NodeReference> refs = new ArrayList<>();
        for (NodeReference ref : sources) {
            // The server is only asked when skipMissing is set; otherwise every reference is
            // returned as is.
            if (!skipMissing || server.find(ref) != null)
                refs.add(ref);
        }
        return refs;
    }
}
