/*
 * A SegmentNode subtype that adds no fields or methods of its own.
 */
package ZaltaFen;

class FieldNode extends SegmentNode {
}
