/*
 * Holds the key, IV and size settings that cipher implementations share, and hands out encryption
 * or decryption engines that subclasses build. Setting a key or IV records its size in bits, which
 * is the byte length times 8. setKey rejects a length whose bit count is not listed in
 * keySizeRanges. createEncryptor and createDecryptor first call the subclass generators for a key
 * or IV that is still null, then pass both to the matching init method. keySizeRanges and
 * blockSizeRanges are not assigned here, so a subclass must fill them before any size check runs.
 */
package ZaltaFen;

public abstract class AbstractCipher {
    protected int keySize;
    protected int blockSize;
    protected int ivSize;
    protected byte[] iv = null;
    protected byte[] key = null;
    protected KeySizeRange[] keySizeRanges;
    protected KeySizeRange[] blockSizeRanges;

    protected int costFactor;
    protected int parallelism;

    public int getKeySize() { return keySize; }

    public void setKeySize(int value) throws InvalidParameterException {
        if (!isValidKeySize(value)) {
            throw new InvalidParameterException("Key size is not valid for this algorithm.");
        }
        keySize = value;
    }

    public int getBlockSize() { return blockSize; }
    public void setBlockSize(int value) throws InvalidParameterException {
        if (!isValidBlockSize(value)) {
            throw new InvalidParameterException("Block size is not valid for this algorithm.");
        }
        blockSize = value;
    }

    public void setIvSize(int size) {
        ivSize = size;
    }

    public void setIv(byte[] data) {
        // A 16-byte IV gives ivSize 128. The clone keeps later changes to the caller's array out
        // of the stored IV.
        setIvSize(8 * data.length);
        iv = data.clone();
    }

    public void setKey(byte[] data) throws InvalidParameterException {
        // The size check runs before the copy, so an invalid length throws and the previous key
        // stays in place. For example, 32 bytes is checked as 256.
        setKeySize(8 * data.length);
        key = data.clone();
    }

    public void setCostFactor(int i) {
        costFactor = i;
    }

    public void setParallelism(int i) {
        parallelism = i;
    }

    public CipherEngine createEncryptor() throws InvalidParameterException {
        // Generation happens only for a null key or IV. Values set earlier through setKey or setIv
        // are used as given.
        if (key == null) {
            generateKey();
        }
        if (iv == null) {
            generateIv();
        }

        return initEncryptor(key, iv);
    }

    public CipherEngine createDecryptor() throws InvalidParameterException {
        if (key == null) {
            generateKey();
        }
        if (iv == null) {
            generateIv();
        }

        return initDecryptor(key, iv);
    }

    // These methods must always be implemented by subclasses.
    public abstract void generateKey() throws InvalidParameterException;
    public abstract void generateIv() throws InvalidParameterException;
    public abstract CipherEngine initEncryptor(byte[] key, byte[] iv) throws InvalidParameterException;
    public abstract CipherEngine initDecryptor(byte[] key, byte[] iv) throws InvalidParameterException;

    public boolean isValidKeySize(int value) {
        // Walks from the minimum in steps of the increment up to the maximum; an increment of 0
        // means only the two ends are valid.
        for (int i = 0; i < keySizeRanges.length; i++) {
            KeySizeRange keySizeRange = keySizeRanges[i];
            int k = keySizeRange.getMinimum();

            while (true) {
                if (k == value) {
                    return true;
                }

                // The loop stops once k reaches or passes the maximum. A value between steps, such
                // as 160 for a range of 128 to 256 by 64, is never hit, and the check moves on to
                // the next range.
                if (k >= keySizeRange.getMaximum()) {
                    break;
                }

                // For example, minimum 128, maximum 256 and increment 64 checks 128, 192 and 256.
                // With increment 0 the step is the maximum minus k, so from 128 it jumps straight
                // to 256 and stops.
                k += keySizeRange.getIncrement() > 0 ? keySizeRange.getIncrement() : keySizeRange.getMaximum() - k;
            }
        }

        return false;
    }

    /**
     * Uses the same rule as isValidKeySize, written as a for loop. With a positive increment every
     * step from the minimum to the maximum inclusive is accepted; otherwise only the two ends are.
     */
    private boolean isValidBlockSize(int value) {
        for (int i = 0; i < blockSizeRanges.length; i++) {
            KeySizeRange keySizeRange = blockSizeRanges[i];
            if (keySizeRange.getIncrement() > 0) {
                for (int k = keySizeRange.getMinimum(); k <= keySizeRange.getMaximum(); k += keySizeRange.getIncrement())
                {
                    if (k == value) {
                        return true;
                    }
                }
            }
            else {
                if (value == keySizeRange.getMinimum() || value == keySizeRange.getMaximum())
                    return true;
            }
        }

        return false;
    }
}
