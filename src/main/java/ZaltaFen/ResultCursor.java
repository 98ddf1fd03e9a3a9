package ZaltaFen;

import java.util.List;

/**
 * Steps through the rows a statement or operation gave, reading values by column index.
 */
public class ResultCursor {
    private final ParseContext[] columns;
    private final List<ResultRow> rows;
    private int position = -1;

    /**
     * A cursor over the rows, with the columns their values are named by, in the order first met.
     */
    public ResultCursor(List<ResultRow> rows) {
        // Names are compared in lower case; the first spelling met names the column.
        java.util.LinkedHashMap<String, ParseContext> names = new java.util.LinkedHashMap<>();
        for (ResultRow row : rows) {
            for (String name : row.getNames()) {
                // Each column gets its own new DataSource; getValue reads only its name.
                names.putIfAbsent(name.toLowerCase(), new ParseContext(name, new DataSource()));
            }
        }
        this.columns = names.values().toArray(new ParseContext[0]);
        this.rows = rows;
    }

    public ParseContext[] getColumns() {
        return columns;
    }

    public boolean next() {
        // position stops at rows.size(), so calls after the end keep returning false.
        if (position < rows.size()) {
            position++;
        }
        return position < rows.size();
    }

    /**
     * The value of a column of the current row, converted to the java.sql.Types type.
     */
    public Object getValue(int index, int sqlType) throws CatalogException {
        // There is no current row before the first next() or after the last row.
        if (position < 0 || position >= rows.size()) {
            throw new CatalogException("The cursor is not on a row.");
        }
        // index counts from 0 into getColumns(); an index outside it throws.
        String value = rows.get(position).get(columns[index].getName());
        // A new EvaluationContext on each call supplies the converter.
        return new EvaluationContext().getConverter().convert(value, sqlType, 0);
    }
}
