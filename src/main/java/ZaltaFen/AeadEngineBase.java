package ZaltaFen;

/**
 * Base of the authenticated decryptors that can be started again with a new IV and AAD.
 */
public abstract class AeadEngineBase extends BlockCipherBase {
    protected AeadEngineBase(byte[] iv, int inBlockBytes, int outBlockBytes, int mode, int padding, int feedback) {
        super(iv, inBlockBytes, outBlockBytes, mode, padding, feedback);
    }

    /**
     * Subclasses that can restart override this; the base always throws.
     */
    public void reinitialize(byte[] iv, byte[] aad, byte[] extra, int tagSize) throws InvalidParameterException {
        throw new UnsupportedOperationException("This decryptor cannot be reinitialized.");
    }
}
