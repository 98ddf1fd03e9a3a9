package ZaltaFen;

/**
 * The verb of a statement.
 */
public enum OperationType {
    SELECT, INSERT, UPDATE, DELETE, CALL, EXEC, SP
}
