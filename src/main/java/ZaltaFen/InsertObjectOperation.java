package ZaltaFen;

import java.util.Hashtable;

/**
 * INSERT on a child table: the object keeps its values and gets the new one.
 */
public class InsertObjectOperation extends ChildValueProcessor {
    @Override
    public Hashtable getValues() {
        return queryBuilder.getValueTable();
    }

    @Override
    public void writeChild(String objectName, StringBuilder buffer, int index) throws EvaluationException {
        // Each existing child is written back at its own index.
        appendAttribute(index, objectName);
    }

    @Override
    public void writeFooter(int arrayPos) throws EvaluationException {
        // The new childValue goes at arrayPos.
        appendAttribute(arrayPos, childValue);
    }
}
