/*
 * Counts reported row errors and ignores every detail passed with them. getCount returns the
 * number of reportError calls since construction.
 */
package ZaltaFen;

class RowCountingListener implements RowListener {
    private int count = 0;

    public RowCountingListener() {
    }

    @Override
    public void reportError(int schemaIndex, String values, int rowIndex, String row, String label, String detail, String extra, int offset, int length, int priority) {
        count++;
    }

    public int getCount() {
        return count;
    }
}
