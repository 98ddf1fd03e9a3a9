package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * A message of typed fields: the header, the tag byte, then each field as its type byte and its
 * bytes with a variable-length size. Text is UTF-8 and integers are big-endian.
 */
class PacketReaderBase
{
    /**
     * Empty until set, so toBytes then starts with the tag.
     */
    private byte[] header = SharedConstants.EMPTY_BYTES;
    private int tag;
    private List<byte[]> fields = new ArrayList<>();
    private List<Integer> types = new ArrayList<>();

    /** The header of a message id: the id as a variable-length integer. */
    protected byte[] createHeader(long id)
    {
        PacketBuffer b = new PacketBuffer();
        b.write(id);
        return b.getBytes();
    }

    protected void setHeader(byte[] header)
    {
        this.header = header;
    }

    protected void setTag(int tag)
    {
        this.tag = tag;
    }

    protected byte[] encodeString(String s)
    {
        return ByteHelper.toBytes(s);
    }

    protected byte[] encodeBytes(byte[] b)
    {
        return b;
    }

    /** Text as base64. */
    protected byte[] encodeText(String s)
    {
        return ByteHelper.encode(ByteHelper.toBytes(s), false);
    }

    protected void writeField(byte[] value, int type)
    {
        // fields and types stay parallel by index.
        fields.add(value);
        types.add(type);
    }

    public byte[] getField(int index)
    {
        return fields.get(index);
    }

    protected int toInt(byte[] value)
    {
        // Big-endian unsigned; the int cast keeps only the low four bytes.
        return (int)PgpUtil.readNumber(value, 0, value.length);
    }

    public byte[] toBytes()
    {
        PacketBuffer b = new PacketBuffer();
        b.writeBytes(header);
        b.writeByte(tag);
        for (int i = 0; i < fields.size(); i++)
        {
            // Only the low 8 bits of the type are written.
            b.writeByte(types.get(i));
            b.write(fields.get(i));
        }
        return b.getBytes();
    }

    /** Replaces the content with a message read from its bytes. */
    public void read(byte[] data)
    {
        PacketBuffer b = new PacketBuffer(data);
        // The header is rebuilt from the decoded id, so a longer encoding in data comes out
        // shortest in toBytes. Example: 40 05 reads as 5 and is written back as 05.
        header = createHeader(b.readVarLong());
        tag = b.readByte();
        fields.clear();
        types.clear();
        while (b.remaining() > 0)
        {
            int type = b.readByte();
            // The size is read first; a size past the end makes readBytes throw.
            writeField(b.readBytes((int)b.readVarLong()), type);
        }
    }
}
