/*
 * A checked exception that carries only a message.
 */
package ZaltaFen;

public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
