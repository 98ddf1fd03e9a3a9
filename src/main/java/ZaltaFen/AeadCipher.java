package ZaltaFen;

/**
 * A transform with an authentication tag: made by the encryptor, checked by the decryptor.
 */
public interface AeadCipher extends CipherEngine {
    /**
     * Filled by the encryptor after processing; the decryptor needs it set before processing
     * finishes.
     */
    byte[] getTag();
    void setTag(byte[] tag);
}
