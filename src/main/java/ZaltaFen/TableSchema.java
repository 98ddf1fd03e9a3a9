package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table.
 */
public class TableSchema {
    private final List<ParseContext> columns = new ArrayList<>();

    public void add(ParseContext column) {
        columns.add(column);
    }

    public List<ParseContext> getColumns() {
        return columns;
    }

    public List<ParseContext> getColumnList() {
        return columns;
    }
}
