/*
 * Key parameters with defaults: key 256, extra 168, block 128.
 */
package ZaltaFen;

public class CipherParams extends KeyParameters {
    public CipherParams() {
        keySize = 256;
        extraKeySize = 168;
        blockLength = 128;
    }
}
