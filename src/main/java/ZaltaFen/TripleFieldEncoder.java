/*
 * An ASN.1 element with tag 48 made of three fields in fixed order. encode writes the three fields
 * into a separate writer, wraps them under the tag, and appends the bytes to the root writer.
 * decodeContent reads them in the same order and stops at the first field that fails to decode,
 * returning the index reached. Otherwise it hands the rest to decodeRemaining.
 */
package ZaltaFen;

class TripleFieldEncoder extends Asn1Element
{
    Asn1Field firstCert;
    Asn1Field secondCert;
    Asn1Field ocspResponse;
    
    public TripleFieldEncoder() {
        this.firstCert = new Asn1Field();
        this.secondCert = new Asn1Field();
        this.ocspResponse = new Asn1Field();
        this.tag = 48;
    }
    
    @Override
    public void encode(final DerWriter rootWriter) throws AuthException {
        final DerWriter contentWriter = new DerWriter();
        this.firstCert.encode(contentWriter);
        this.secondCert.encode(contentWriter);
        this.ocspResponse.encode(contentWriter);
        contentWriter.wrap(this.tag);
        rootWriter.write(contentWriter.toByteArray());
    }
    
    @Override
    protected int decodeContent(final byte[] data, int index) {
        index = this.firstCert.decode(data, index);
        if (!this.firstCert.decoded) {
            return index;
        }
        index = this.secondCert.decode(data, index);
        if (!this.secondCert.decoded) {
            return index;
        }
        index = this.ocspResponse.decode(data, index);
        if (!this.ocspResponse.decoded) {
            return index;
        }
        return this.decodeRemaining(data, index);
    }
}
