/*
 * Graph node that pairs a node reference with the object type item; both are fixed at
 * construction.
 */
package ZaltaFen;

class ObjectNode extends GraphNode {
    private final NodeReference reference;
    private final Item objectType;

    ObjectNode(NodeReference reference, Item objectType) {
        this.reference = reference;
        this.objectType = objectType;
    }

    public Item getObjectType() {
        return objectType;
    }

    public NodeReference getReference() {
        return reference;
    }
}
