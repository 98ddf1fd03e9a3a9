/*
 * Wraps a reader that is both scrollable and a ResultReader: the base class receives it as a
 * ResultReader, and every scrolling call goes straight to the same object.
 */
package ZaltaFen;

class ResultWrapper extends ReaderWrapper implements ScrollableReader {
    private ScrollableReader inner;

    public ResultWrapper(ScrollableReader reader, int mode) {
        // The cast throws ClassCastException if the reader does not also implement ResultReader.
        super((ResultReader) reader, mode);
        inner = reader;
    }

    @Override
    public boolean seek(int i) throws Exception {
        return inner.seek(i);
    }

    @Override
    public int getRow() throws Exception {
        return inner.getRow();
    }

    @Override
    public void moveBy(int i) throws Exception {
        inner.moveBy(i);
    }

    @Override
    public int getRowCount() throws Exception {
        return inner.getRowCount();
    }

    @Override
    public boolean isBeforeFirst() throws Exception {
        return inner.isBeforeFirst();
    }

    @Override
    public boolean isAfterLast() throws Exception {
        return inner.isAfterLast();
    }

    @Override
    public boolean isScrollable() {
        // Always true, since the wrapped reader is scrollable by type.
        return true;
    }
}
