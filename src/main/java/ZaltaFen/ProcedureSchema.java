package ZaltaFen;

import java.util.List;

/**
 * The parameters and result columns of a procedure.
 */
public class ProcedureSchema {
    private final ProcedureParameter[] columns;

    public ProcedureSchema(List<ResultRow> rows) {
        columns = new ProcedureParameter[rows.size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new ProcedureParameter(rows.get(i));
        }
    }

    public ProcedureParameter[] getColumns() {
        return columns;
    }
}
