package ZaltaFen;

/**
 * Base of the authenticated (AEAD) algorithms: adds the legal tag sizes and the transforms that
 * take associated data and a tag.
 */
public abstract class CipherFactoryBase extends AbstractCipher {
    protected KeySizeRange[] macSizes;
    protected int secureMode;
    private int tagSize;

    public int getTagSize() { return tagSize; }

    public void setTagSize(int value) throws InvalidParameterException {
        for (KeySizeRange r : macSizes) {
            int step = r.getIncrement();
            if (value >= r.getMinimum() && value <= r.getMaximum()
                    && (step > 0 ? (value - r.getMinimum()) % step == 0 : value == r.getMinimum() || value == r.getMaximum())) {
                tagSize = value;
                return;
            }
        }
        // An invalid size leaves the previous tag size in place.
        throw new InvalidParameterException("Tag size is not valid for this algorithm.");
    }

    public abstract AeadCipher createEncryptor(byte[] key, byte[] iv, byte[] aad) throws InvalidParameterException;
    public abstract AeadCipher createDecryptor(byte[] key, byte[] iv, byte[] aad, byte[] tag) throws InvalidParameterException;

    @Override
    public CipherEngine initEncryptor(byte[] key, byte[] iv) throws InvalidParameterException {
        // Encrypts with no associated data.
        return createEncryptor(key, iv, SharedConstants.EMPTY_BYTES);
    }

    /** The tag is given later through {@link AeadCipher#setTag}. */
    @Override
    public CipherEngine initDecryptor(byte[] key, byte[] iv) throws InvalidParameterException {
        return createDecryptor(key, iv, SharedConstants.EMPTY_BYTES, null);
    }
}
