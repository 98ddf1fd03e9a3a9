/*
 * Pairs an address object with a packet object, both fixed at construction.
 */
package ZaltaFen;

class EntryBase {
    private final Object address;
    private final Object packet;

    EntryBase(Object address, Object packet) {
        this.address = address;
        this.packet = packet;
    }
}
