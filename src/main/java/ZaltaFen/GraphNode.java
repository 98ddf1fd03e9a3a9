/*
 * A graph node type with no members, walked by GraphTraversal.
 */
package ZaltaFen;

class GraphNode {
}
