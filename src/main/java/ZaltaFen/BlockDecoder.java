package ZaltaFen;

/**
 * The ChaCha keystream transform through CipherCore, for encryption and decryption alike. Key
 * and IV are applied in the constructor, so the instance is ready at once.
 */
class BlockDecoder extends BlockCipherBase
{
    private CipherCore cipher;
    
    BlockDecoder(final byte[] key, final byte[] initializationVector, final int mode, final int padding, final long counter, final int rounds, final int counterOffset) throws InvalidParameterException {
        super(initializationVector, 64, 64, mode, padding, 64);
        this.cipher = new CipherCore();
        this.cipher.init(key, initializationVector, counter, rounds, counterOffset);
        // These flags are set only after cipher.init succeeds; an exception there leaves the
        // object unusable.
        this.active = true;
        this.ready = true;
    }
    
    @Override
    protected void transform() throws Exception {
        this.cipher.process(this.block);
    }
}
