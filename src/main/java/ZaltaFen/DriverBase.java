/*
 * Abstract and memberless, so each concrete subclass must supply both DriverDescriptor methods.
 */
package ZaltaFen;

abstract class DriverBase implements DriverDescriptor
{
}
