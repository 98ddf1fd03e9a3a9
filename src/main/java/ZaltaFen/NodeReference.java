/*
 * Class with no members; ObjectNode holds one as its reference.
 */
package ZaltaFen;

class NodeReference {
}
