package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a comparison resolved against the table: the column, and the value text (the column
 * name on the left side).
 */
public class Operand {
    public ParseContext column;
    public String value;
    /**
     * Starts empty and is never replaced; callers fill it through getValues.
     */
    private final List<String> values = new ArrayList<>();

    public ParseContext getColumn() {
        return column;
    }

    public String getValueText() {
        return value;
    }

    public List<String> getValues() {
        return values;
    }
}
