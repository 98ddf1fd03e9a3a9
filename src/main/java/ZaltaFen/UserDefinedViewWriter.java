/*
 * Collects view definitions into one JSON-like text, one entry per writeView call. On close the
 * whole text goes to ViewExecutor in DEFINE mode. open must run before writeView, because it opens
 * the session and creates or empties the buffer. close submits only when something was written,
 * and it closes the session in every path.
 */
package ZaltaFen;

class UserDefinedViewWriter extends BaseViewWriter {

    StringBuilder buffer;

    public UserDefinedViewWriter(String name, Session session) {
        super(name, session);
    }

    public void open() throws CatalogException {
        getSession().open();

        if (buffer == null) {
            buffer = new StringBuilder();
        }
        else {
            buffer.setLength(0);
        }
    }

    public void close() throws CatalogException {
        if (buffer != null && buffer.length() > 0) {
            // The closing brace is added only here, so the buffer text is incomplete until close.
            buffer.append(StringUtil.NEWLINE).append("}");

            if (StringUtil.needsValidation(viewName)) {
                StringUtil.validate(viewName);
            }

            try {
                // A failure here is logged at level 1. A failure while closing the session below
                // is logged at level 3 and not rethrown.
                ViewExecutor.execute(ViewMode.DEFINE, buffer.toString(), viewName, 2, false);
            }
            catch (CatalogException e) {
                if (logSink != null) {
                    logSink.log(1, LogCategory.VIEWS, "[UserDefinedViewWriter] Closing the user defined view failed. Error: {0}", StringUtil.getErrorMessage(e));
                }
                // The error is logged and rethrown once the session is closed; the buffer keeps its
                // text.
                getSession().close();
                throw e;
            }

            buffer.setLength(0);
        }
        else if (StringUtil.needsValidation(viewName)) {
            StringUtil.validate(viewName);
        }

        try {
            getSession().close();
        }
        catch (CatalogException e) {
            if (logSink != null) {
                logSink.log(3, LogCategory.VIEWS, "[UserDefinedViewWriter] Closing the user defined view failed. Error: {0}", StringUtil.getErrorMessage(e));
            }
        }
    }

    public void writeView(String objectId, String query) {
        // The first entry opens the object with "{" and later ones are preceded by a comma. For
        // example, ids a and b give "{", entry a, a comma, entry b, and then "}" from close.
        if (buffer.length() == 0) {
            buffer.append("{").append(StringUtil.NEWLINE);
        }
        else {
            buffer.append(",").append(StringUtil.NEWLINE);
        }

        buffer.append("\t").append(StringUtil.quote(objectId)).append(":{").append(StringUtil.NEWLINE);
        buffer.append("\t\t\"query\":").append(StringUtil.quote(query)).append(StringUtil.NEWLINE);
        buffer.append("\t}");
    }
}
