/*
 * A SegmentNode subtype that declares no fields or methods of its own.
 */
package ZaltaFen;

class ElementNode extends SegmentNode {
}
