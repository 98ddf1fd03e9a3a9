package ZaltaFen;

/**
 * Block decryption through CipherCore. Key and IV are applied in the constructor, so the instance
 * is ready at once.
 */
class BlockDecoder extends BlockCipherBase
{
    private CipherCore cipher;
    
    BlockDecoder(final byte[] key, final byte[] initializationVector, final int blockSize, final int outputBufferSize, final long paddingBlocks, final int padding, final int mode) throws InvalidParameterException {
        super(initializationVector, 64, 64, blockSize, outputBufferSize, 64);
        this.cipher = new CipherCore();
        this.cipher.init(key, initializationVector, paddingBlocks, padding, mode);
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
