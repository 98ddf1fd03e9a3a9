/*
 * The kinds of statement or call an operation can be.
 */
package ZaltaFen;

public enum OperationType
{
	SELECT, INSERT, UPDATE, DELETE, CALL, EXEC, SP
}
