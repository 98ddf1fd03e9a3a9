/*
 * A segment node of its own type; it adds nothing to SegmentNode.
 */
package ZaltaFen;

class BlockNode extends SegmentNode {
}
