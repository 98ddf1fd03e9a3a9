/*
 * Data element of type 4 that holds a raw byte array and writes it, with its type, through
 * ElementWriter.
 */
package ZaltaFen;

class ByteArrayElement extends DataElement {
    public ByteArrayElement() {
        type = 4;
    }

    public ByteArrayElement(byte[] value) {
        type = 4;
        data = value;
    }

    @Override
    public void writeTo(ElementWriter buf) throws AuthException {
        buf.write(data, type);
    }
}
