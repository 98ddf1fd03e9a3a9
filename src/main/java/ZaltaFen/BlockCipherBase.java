package ZaltaFen;

import java.util.Arrays;

/**
 * Runs a block function over the input a block at a time. Mode 1 chains the blocks (CBC), other
 * modes do not. Padding 3 fills the last block with zeros and strips them on decryption; any
 * other padding returns as many bytes as came in.
 */
public abstract class BlockCipherBase implements CipherEngine {
    protected byte[] block;
    protected boolean ready, active, bufferAll, usesTag, decrypting;
    private final byte[] chain;
    private final int mode;
    private final int padding;

    protected BlockCipherBase(byte[] iv, int inBlockBytes, int outBlockBytes, int mode, int padding, int feedback) {
        block = new byte[inBlockBytes];
        chain = Arrays.copyOf(iv, inBlockBytes);
        this.mode = mode;
        this.padding = padding;
    }

    /** Transforms {@code block} in place. */
    protected abstract void transform() throws Exception;

    protected void processData(byte[] in, int off, int len, byte[] out, int outOff) throws Exception {
        for (int i = 0; i < len; i += block.length) {
            // Copies whole blocks, so len must be a multiple of block.length or the copy runs past
            // the input.
            System.arraycopy(in, off + i, block, 0, block.length);
            if (mode == 1 && !decrypting) {
                xorChain();
            }
            transform();
            if (mode == 1 && decrypting) {
                xorChain();
                // Decryption chains on the ciphertext block taken from the input; encryption
                // chains on the output block.
                System.arraycopy(in, off + i, chain, 0, block.length);
            } else if (mode == 1) {
                System.arraycopy(block, 0, chain, 0, block.length);
            }
            System.arraycopy(block, 0, out, outOff + i, block.length);
        }
    }

    private void xorChain() {
        for (int j = 0; j < block.length; j++) {
            block[j] ^= chain[j];
        }
    }

    public byte[] doFinal(byte[] in, int off, int len) throws Exception {
        if (!ready) {
            throw new IllegalStateException("The transform is not ready.");
        }
        int n = block.length, whole = len - len % n;
        // A partial last block costs a whole block of output. For example, block 16 and len 20
        // give whole 16 and 32 bytes of output.
        byte[] out = new byte[whole < len ? whole + n : len];
        processData(in, off, whole, out, 0);
        if (whole < len) {
            // The tail is zero-filled up to a full block.
            byte[] last = new byte[n];
            System.arraycopy(in, off + whole, last, 0, len - whole);
            processData(last, 0, n, out, whole);
        }
        // A transform that cannot be reused is spent after its final block.
        ready = active;
        // Padding 3 on encryption keeps the full padded length. Otherwise output is cut back to
        // the input length, so 20 bytes in return 20.
        int end = padding == 3 && !decrypting ? out.length : len;
        // Every trailing zero byte is stripped, whether it is padding or data.
        while (padding == 3 && decrypting && end > 0 && out[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(out, end);
    }
}
