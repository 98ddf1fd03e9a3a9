package ZaltaFen;

class Packet extends AbstractNode {
    private DataBuffer header = new DataBuffer();
    private DataBuffer payload = new DataBuffer();

    private int size;

    public Packet() {
    }

    public void load(byte[] headerBytes, int off, DataBuffer payloadSource, int size) {
        header.readFrom(headerBytes, off);
        payload.copyFrom(payloadSource);

        this.size = size;
    }
}
