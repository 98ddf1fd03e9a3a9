/*
 * Configures a ChaCha cipher and builds its engines. The constructor sets 256-bit keys, 512-bit
 * block and IV, 20 rounds and padding 1. Both init methods pass the key and IV, plus the current
 * mode, padding, counter, rounds and counter offset, to a new BlockDecoder, so every setting must
 * be made before init is called.
 */
package ZaltaFen;

public class ChaChaEngine extends SymmetricCipher {
    protected long counter = 0;
    private int rounds = 0;
    private int counterOffset = 1;
    
    public ChaChaEngine() {
        keySizeRanges = new KeySizeRange[] { new KeySizeRange(128, 256, 128) };
        blockSizeRanges = new KeySizeRange[] { new KeySizeRange(512, 512, 0) };

        blockSize = 512;
        ivSize = 512;
        keySize = 256;
        rounds = 20;
        padding = 1;
    }

    public void setRounds(int rounds) throws InvalidParameterException {
        // Any other count throws and leaves the previous value in place.
        if((rounds == 8) || (rounds == 12) || (rounds == 20)) {
            this.rounds = rounds;
        }
        else {
            throw new InvalidParameterException("The number of rounds must be 8, 12, or 20.");
        }
    }
    
    public void setCounterOffset(int offset) {
        this.counterOffset = offset;
    }

    @Override
    public void setIv(byte[] value) {
        // Stores a copy, so later changes to the caller's array do not reach the cipher.
        iv = value.clone();
    }
    
    @Override
    public void generateKey() throws InvalidParameterException {
        // keySize is in bits: the default 256 gives 32 random bytes, and generateIv's 512 gives
        // 64.
        setKey(RandomBytes.next(keySize / 8));
    }

    @Override
    public void generateIv() throws InvalidParameterException {
        setIv(RandomBytes.next(ivSize / 8));
    }

    @Override
    public CipherEngine initEncryptor(byte[] key, byte[] iv) throws InvalidParameterException {
        return new BlockDecoder(key, iv, mode, padding, counter, rounds, counterOffset);
    }

    @Override
    public CipherEngine initDecryptor(byte[] key, byte[] iv) throws InvalidParameterException {
        return new BlockDecoder(key, iv, mode, padding, counter, rounds, counterOffset);
    }
}
