package ZaltaFen;

import java.util.Hashtable;

/**
 * DELETE on a child table: the object keeps its values but the one named by the WHERE.
 */
public class DeleteObjectOperation extends ChildValueProcessor {
    /**
     * Counts the values kept so far; each kept value is written at this position.
     */
    private int kept;

    @Override
    public Hashtable getValues() {
        return queryBuilder.filters;
    }

    @Override
    public void writeChild(String objectName, StringBuilder buffer, int index) throws EvaluationException {
        // Every value but the one being deleted is written back.
        if (!StringUtil.isEqual(objectName, childValue)) {
            appendAttribute(kept++, objectName);
        }
    }

    /**
     * With no value kept, the attribute is sent with an empty value list.
     */
    @Override
    public void writeFooter(int arrayPos) {
        if (kept == 0) {
            // Written raw so the value is an empty JSON array, not a string.
            builder.set("/json/attributes[0]/objectAttributeValues", "[]", WriteMode.RAW);
        }
    }
}
