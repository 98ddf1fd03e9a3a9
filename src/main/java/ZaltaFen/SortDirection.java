/*
 * The two sort orders; StatementParser uses Asc when ORDER BY names none.
 */
package ZaltaFen;

public enum SortDirection {
    Asc, Desc
}
