package ZaltaFen;

public class ReportRequestProcessor extends AggregateFunction {
    
    public ReportRequestProcessor(ParserConfig config, ParseContext context, ParseOptions options) {
        super(config, context, options);
    }

    /**
     * Keeps the smaller of the current and new values under the compare options; the first value
     * is taken as it is.
     */
    @Override
    protected Node aggregate(TreeNode node, Node newvalue) throws Exception {
        Node cur;

        // An aggregate takes no NULL.
        if (newvalue.isEmpty()) {
            return node;
        }

        // If current row has not been aggregated then just return the new aggregate value
        if (node.isEmpty()) {
            cur = newvalue;
        } else {
            // On a tie the existing value stays.
            if (node.compare(newvalue, getCompareOptions()) <= 0) {
                cur = node;
            } else {
                cur = newvalue;
            }
        }

        // Link the correct aggregate value to this row
        node.setValue(cur.getValue());

        return node;
    }
    
    @Override
    public boolean usesComparison() {
        return true;
    }
}
