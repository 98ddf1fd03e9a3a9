/*
 * An ImportAction subtype that declares no members of its own.
 */
package ZaltaFen;

public interface Processor extends ImportAction
{
}
