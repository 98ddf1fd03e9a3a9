package ZaltaFen;

/**
 * A configured encryptor or decryptor.
 */
public interface CipherEngine {
    /**
     * Treats all of the given input as the final part.
     */
    byte[] doFinal(byte[] in, int off, int len) throws Exception;
}
