/*
 * The Schema and Table references are fixed at construction and only read afterwards.
 */
package ZaltaFen;

class TypedPair {
    private final Schema first;
    private final Table second;

    public TypedPair(Schema first, Table second) {
        this.first = first;
        this.second = second;
    }

    public Schema getFirst() { return first; }
    public Table getSecond() { return second; }
}
