/*
 * Abstract contract for turning credential text to and from its stored form, under a codec name.
 */
package ZaltaFen;

/**
 * Encodes and decodes stored credentials.
 */
public abstract class CredentialCodec {
    public abstract String getCodecName();
    public abstract String decode(String value) throws Exception;
    public abstract String encode(String value) throws Exception;
    public abstract void clear();
}
