package ZaltaFen;

/**
 * The parameters and result columns of a procedure.
 */
public class ProcedureSchema {
    private final ProcedureParameter[] columns;

    public ProcedureSchema(ProcedureParameter[] columns) {
        // The array is kept as given.
        this.columns = columns;
    }

    public ProcedureParameter[] getColumns() {
        return columns;
    }
}
