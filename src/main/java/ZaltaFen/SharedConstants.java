/*
 * One zero-length byte array, shared by every type that implements or names this interface.
 */
package ZaltaFen;

public interface SharedConstants {
	byte[] EMPTY_BYTES = new byte[0];
}
