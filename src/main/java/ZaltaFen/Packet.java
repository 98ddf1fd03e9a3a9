/*
 * Holds a packet's header and payload buffers and writes or reads a long header: one header byte,
 * a 32-bit version, then the destination and source connection IDs, each preceded by a one-byte
 * length.
 */
package ZaltaFen;

class Packet extends AbstractNode {
    private DataBuffer header = new DataBuffer();
    private DataBuffer payload = new DataBuffer();

    protected int size;

    public Packet() {
    }

    /**
     * Copies the header from headerBytes at off and the payload from payloadSource, and records
     * size as given.
     */
    public void load(byte[] headerBytes, int off, DataBuffer payloadSource, int size) {
        header.readFrom(headerBytes, off);
        payload.copyFrom(payloadSource);

        this.size = size;
    }

    // QUIC long header (RFC 9000 section 17.2)
    protected int headerByte;
    long version;
    byte[] dcid = SharedConstants.EMPTY_BYTES;
    byte[] scid = SharedConstants.EMPTY_BYTES;

    public void setVersion(long version) {
        this.version = version;
    }

    public void encode(PacketBuffer buffer, PacketContext context) {
        writeHeader(buffer);
    }

    public void decode(PacketBuffer buffer, PacketContext context) {
        readHeader(buffer);
    }

    protected void writeHeader(PacketBuffer buffer) {
        buffer.writeByte(headerByte);
        buffer.writeInt((int) version);
        // Each ID carries a one-byte length so readHeader knows how many bytes to take.
        buffer.writeByte(dcid.length);
        buffer.writeBytes(dcid);
        buffer.writeByte(scid.length);
        buffer.writeBytes(scid);
    }

    protected void readHeader(PacketBuffer buffer) {
        headerByte = buffer.readByte();
        // The mask keeps the version unsigned: an int of 0xFF000001 becomes 4278190081 instead of
        // a negative long.
        version = buffer.readInt() & 0xFFFFFFFFL;
        dcid = buffer.readBytes(buffer.readByte());
        scid = buffer.readBytes(buffer.readByte());
    }

    protected void appendDescription(StringBuilder sb) {
        sb.append("Version(" + Long.toHexString(version) + "), DCID(" + HexUtil.toHex(dcid) + "), SCID(" + HexUtil.toHex(scid) + ")");
    }
}
