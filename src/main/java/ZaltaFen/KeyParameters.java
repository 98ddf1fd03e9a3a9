/*
 * A plain holder of three protected int size fields.
 */
package ZaltaFen;

public class KeyParameters {
    protected int keySize;
    protected int extraKeySize;
    protected int blockLength;
}
