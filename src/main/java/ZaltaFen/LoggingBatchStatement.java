/*
 * Wraps the first BatchStatement layer on the connection and adds query logging, per-table
 * summaries and autocommit handling around batch execution. The add methods log each distinct SQL
 * once per generation and forward to the delegate. At verbosity 2 or more they also record the
 * operation type, table and batch index in batchMap. executeBatch may turn autocommit off, runs
 * the delegate, and commits or rolls back. It then logs the summary, clears the per-batch state
 * and bumps the generation. Without a delegate, adds do nothing and the query methods return zero,
 * null or an empty array.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class LoggingBatchStatement implements BatchStatement
{
    private BatchStatement delegate;
    private ConnectionProperties connection;
    /**
     * Starts at 1 and increments after every executeBatch, whether it succeeds or fails. It is
     * passed to QueryLogger with each newly seen SQL text.
     */
    int generation;
    /**
     * SQL texts already logged in the current generation; both clearBatch and executeBatch clear
     * it.
     */
    private Hashtable<String, String> processedQueries;
    private boolean autoCommitDisabled;
    private int logLevel;
    private Session logger;
    /**
     * Maps an operation type to its recorded entries, each a batch index paired with a table.
     */
    private HashMap<OperationType, ArrayList<IndexedValue>> batchMap;
    private static ParameterList PARAMETER_LIST;
    
    public LoggingBatchStatement(final ConnectionProperties connection) {
        this.generation = 1;
        this.batchMap = new HashMap<OperationType, ArrayList<IndexedValue>>();
        this.connection = connection;
        this.processedQueries = new Hashtable<String, String>();
        try {
            // A failure to find a delegate is swallowed and leaves delegate null.
            this.delegate = findDelegate(connection);
        }
        catch (final Exception ex) {}
        // When the property is absent, the connection's option default for
        // DisableAutoCommitInBatch is used, which itself falls back to true.
        this.autoCommitDisabled = this.connection.getBooleanProperty("DisableAutoCommitInBatch", this.connection.getOptionDefault(ConnectionOption.DisableAutoCommitInBatch, true));
        this.logLevel = this.connection.getVerbosity();
        this.logger = this.connection.getLogger();
        if (this.logger != null && this.logLevel >= 2) {
            this.batchMap = new HashMap<OperationType, ArrayList<IndexedValue>>();
        }
    }
    
    private void recordBatchOperation(final ImportRequest importRequest) {
        // Must run after the delegate has added the entry, so that getBatchSize()-1 is that
        // entry's index; for example, the third entry added gets index 2.
        final int index = this.delegate.getBatchSize() - 1;
        final OperationType operType = importRequest.getOperationType();
        // A request without a parsed query is recorded with a null table, which the summary shows
        // as UNKNOWN TABLE.
        final Item table = (importRequest.getQuery() == null) ? null : importRequest.getQuery().getTable();
        if (!this.batchMap.containsKey(operType)) {
            this.batchMap.put(operType, new ArrayList<IndexedValue>());
        }
        this.batchMap.get(operType).add(new IndexedValue(index, table));
    }
    
    @Override
    public void addBatch(final ExecutionContext commandExecutor, final ImportRequest importRequest) throws Exception {
        if (this.delegate != null) {
            this.trackQuery(importRequest);
            // Logs query text at level 4 or higher; a request with no parsed query logs its SQL.
            if (this.logger != null && this.logLevel >= 4) {
                final StringBuilder sb = new StringBuilder();
                sb.append("Executing general addbatch operation.");
                sb.append(" Query:");
                sb.append((importRequest.getQuery() == null) ? importRequest.getSql() : importRequest.getQuery().toString());
                sb.append(".");
                this.connection.getLogger().log(4, ErrorCode.BATCH, sb.toString());
            }
            this.delegate.addBatch(commandExecutor, importRequest);
            if (this.logger != null && this.logLevel >= 2) {
                this.recordBatchOperation(importRequest);
            }
        }
    }
    
    @Override
    public void addParameterBatch(final ExecutionContext commandExecutor, final ImportRequest importRequest, final ParameterList parameters) throws Exception {
        if (this.delegate != null) {
            this.trackQuery(importRequest);
            if (this.logger != null && this.logLevel >= 4) {
                final StringBuilder sb = new StringBuilder();
                sb.append("Executing general addbatch operation.");
                sb.append(" Query:");
                sb.append((importRequest.getQuery() == null) ? importRequest.getSql() : importRequest.getQuery().toString());
                sb.append(".");
                this.connection.getLogger().log(4, ErrorCode.BATCH, sb.toString());
            }
            this.delegate.addParameterBatch(commandExecutor, importRequest, parameters);
            if (this.logger != null) {
                // At level 4 each parameter value is listed: null as [null], the explicit SQL null
                // marker as EXPLICIT_NULL, and others by their text, for example
                // "[null],EXPLICIT_NULL,5".
                if (this.logLevel >= 4) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("Inserted data. Parameters:");
                    for (int i = 0; i < parameters.size(); ++i) {
                        if (i != 0) {
                            sb.append(",");
                        }
                        final Parameter currentParameter = parameters.get(i);
                        final Object objValue = currentParameter.getValue();
                        if (objValue == null) {
                            sb.append("[null]");
                        }
                        else if (SqlNull.EXPLICIT.equals(objValue)) {
                            sb.append("EXPLICIT_NULL");
                        }
                        else {
                            sb.append(currentParameter.getValueText());
                        }
                    }
                    sb.append(".");
                    this.connection.getLogger().log(4, ErrorCode.BATCH, sb.toString());
                }
                if (this.logLevel >= 2) {
                    this.recordBatchOperation(importRequest);
                }
            }
        }
    }
    
    @Override
    public void clearBatch() throws Exception {
        this.processedQueries.clear();
        if (this.delegate != null) {
            this.delegate.clearBatch();
        }
        if (this.batchMap != null) {
            this.batchMap.clear();
        }
    }
    
    @Override
    public int[] executeBatch() throws Exception {
        // autocommit is switched off for the batch and switched back on afterwards
        boolean hasChangedAutoCommit = false;
        try {
            // Switches only when the setting is on and autocommit is currently on.
            // hasChangedAutoCommit then drives the commit, rollback and restore below. A failure
            // to switch is logged at level 2 and the batch runs anyway.
            if (this.autoCommitDisabled && this.shouldAutoCommit()) {
                hasChangedAutoCommit = this.setAutoCommit(false);
            }
        }
        catch (final Exception ex) {
            this.connection.log(2, ErrorCode.BATCH, ex.getMessage());
        }
        try {
            int[] result = new int[0];
            if (this.delegate != null) {
                result = this.delegate.executeBatch();
                // Commits only when this method turned autocommit off; otherwise the connection's
                // own mode applies.
                if (hasChangedAutoCommit) {
                    this.connection.commit();
                }
            }
            if (this.logger != null && this.logLevel >= 2) {
                this.logBatchSummary();
            }
            return result;
        }
        catch (final Exception ex) {
            // Rollback errors are logged and dropped so that the original batch error is the one
            // rethrown, wrapped as a bulk error.
            try {
                if (hasChangedAutoCommit) {
                    this.connection.rollback();
                }
            }
            catch (final Exception rollbackEx) {
                if (this.logger != null) {
                    this.logger.log(1, ErrorCode.BATCH, rollbackEx.getMessage());
                }
            }
            throw ExceptionFactory.wrap(ex, ErrorCategory.BULK);
        }
        finally {
            // Runs on both success and failure, so the next batch starts with empty maps and a new
            // generation. Autocommit is restored only if it was changed here.
            if (this.batchMap != null) {
                this.batchMap.clear();
            }
            this.processedQueries.clear();
            ++this.generation;
            if (hasChangedAutoCommit) {
                this.setAutoCommit(true);
            }
        }
    }
    
    /**
     * Groups entries per operation type, then per table name. For each unprocessed entry it scans
     * forward, marks every entry with the same table name, and sums their update counts and
     * failures. For example, INSERT entries 0 (A), 1 (B) and 2 (A) give one line for A with 2
     * operations and one for B with 1. Each failed entry also gets its own error line at level 1.
     */
    private void logBatchSummary() {
        final Enumeration<OperationType> e = StringUtil.keys(this.batchMap);
        while (e.hasMoreElements()) {
            final OperationType currentOp = e.nextElement();
            final ArrayList<IndexedValue> currentOpOps = this.batchMap.get(currentOp);
            final boolean[] alreadyProcessed = new boolean[currentOpOps.size()];
            final String operation = (currentOp == null) ? "UNKNOWN" : currentOp.toString();
            for (int l = 0; l < currentOpOps.size(); ++l) {
                if (!alreadyProcessed[l]) {
                    int opCounter = 0;
                    int affectedRows = 0;
                    int failed = 0;
                    final IndexedValue indexedValue = currentOpOps.get(l);
                    final String tableName = (indexedValue.item == null) ? "UNKNOWN TABLE" : indexedValue.item.getName();
                    for (int k = l; k < currentOpOps.size(); ++k) {
                        if (!alreadyProcessed[k]) {
                            final IndexedValue currentValue = currentOpOps.get(k);
                            final String currTableName = (currentValue.item == null) ? "UNKNOWN TABLE" : currentValue.item.getName();
                            if (currTableName.equals(tableName)) {
                                alreadyProcessed[k] = true;
                                ++opCounter;
                                affectedRows += this.getUpdateCount(currentValue.index);
                                if (this.getException(currentValue.index) != null) {
                                    this.connection.getLogger().log(1, ErrorCode.BATCH, "Executing batch failed. Error: " + StringUtil.describe(this.getException(currentValue.index)));
                                    ++failed;
                                }
                            }
                        }
                    }
                    final String message = MessageFormatter.format("Executed batch {0} on [{1}]. Operations: {2}. Affected rows: {3}. Failures: {4}.", operation, tableName, opCounter, affectedRows, failed);
                    this.connection.log(2, ErrorCode.BATCH, message);
                }
            }
        }
    }
    
    @Override
    public int getUpdateCount(final int position) {
        if (this.delegate != null) {
            return this.delegate.getUpdateCount(position);
        }
        return 0;
    }
    
    @Override
    public Exception getException(final int position) {
        if (this.delegate != null) {
            return this.delegate.getException(position);
        }
        return null;
    }
    
    @Override
    public int getBatchSize() {
        if (this.delegate != null) {
            return this.delegate.getBatchSize();
        }
        return 0;
    }
    
    private static BatchStatement findDelegate(final ConnectionProperties connection) throws Exception {
        // Walks the connection's layer chain from the first layer and returns the first layer that
        // implements BatchStatement, or null if none does.
        for (ConnectionLayer layer = connection.getFirstLayer(); layer != null; layer = layer.getNext()) {
            if (layer instanceof BatchStatement) {
                return (BatchStatement)layer;
            }
        }
        return null;
    }
    
    private boolean shouldAutoCommit() throws Exception {
        return this.connection.getAutoCommit();
    }
    
    /**
     * Returns true whenever the call does not throw, so a successful switch marks autocommit as
     * changed.
     */
    private boolean setAutoCommit(final boolean shouldEnableAutoCommit) throws Exception {
        this.connection.setAutoCommit(shouldEnableAutoCommit);
        return true;
    }
    
    /**
     * Requests with null SQL are never logged or tracked, and repeated SQL within one generation
     * is logged only once.
     */
    private void trackQuery(final ImportRequest importRequest) throws Exception {
        if (importRequest != null && importRequest.getSql() != null) {
            if (this.processedQueries.containsKey(importRequest.getSql())) {
                return;
            }
            QueryLogger.logQuery(importRequest, this.connection, this.generation);
            this.processedQueries.put(importRequest.getSql(), "true");
        }
    }
    
    static {
        LoggingBatchStatement.PARAMETER_LIST = new ParameterList();
    }
}
