package ZaltaFen;

/**
 * QUIC STREAM frame, types 0x08 to 0x0f (RFC 9000 section 19.8); the type bits tell whether an
 * offset (0x04), a length (0x02) and the FIN flag (0x01) are present.
 */
class StreamFrame extends Frame
{
    long streamId;
    long offset;
    byte[] data = SharedConstants.EMPTY_BYTES;

    StreamFrame(int type)
    {
        this.type = type;
    }

    @Override
    public void decode(PacketBuffer buffer)
    {
        streamId = buffer.readVarLong();
        offset = (type & 0x04) != 0 ? buffer.readVarLong() : 0;
        data = (type & 0x02) != 0 ? buffer.readBytes((int)buffer.readVarLong()) : buffer.readRemaining();
    }

    @Override
    public void encode(PacketBuffer buffer)
    {
        buffer.writeVarInt(type);
        buffer.write(streamId);
        if ((type & 0x04) != 0)
            buffer.write(offset);
        if ((type & 0x02) != 0)
            buffer.write(data);
        else
            buffer.writeBytes(data);
    }
}
