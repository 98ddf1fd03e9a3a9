/*
 * Declares no fields or methods; it only names a type.
 */
package ZaltaFen;

class SourceRecord {
}
