package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing a segment in the segment graph.
 */
class SegmentNode extends AbstractNode {

    /**
     * Type 1 is the default. isLoopChild checks for type 2 and isSegmentChild for type 3, and the
     * messages below call type 2 a loop and every other type a segment.
     */
    private List<SegmentNode> children = new ArrayList<SegmentNode>();
    private SegmentNode parent;
    private String tag = "";
    private int minOccurrences;
    private int maxOccurrences;
    private int type;
    private boolean marked;
    private int index;
    private String value = "";

    /**
     * Default constructor.
     */
	public SegmentNode() {
		// New nodes occur exactly once (min 1, max 1), have no parent and an index of -1. reset
		// restores the same state.
		type = 1;
		parent = null;
		minOccurrences = 1;
		maxOccurrences = 1;
		marked = false;
		index = (-1);
	}

    /**
     * Reset the node.
     */
    public void reset(int inType) {
		// Only the child list is cleared. The children keep their parent link.
		children.clear();
		tag = "";
		value = "";
		parent = null;
		minOccurrences = 1;
		maxOccurrences = 1;
		marked = false;
		index = (-1);
		type = inType;
	}

	public int getType() {
		return type;
	}

	public String getTagName() {
		return tag;
	}

    /**
     * Retrieve the tag assigned to the node.
     */
	public String getTag() {
		return tag;
	}

    /**
     * Set the tag assigned to the node.
     */
	public void setTag(String inTag) {
		tag = inTag;
	}

    /**
     * Get the minimum number of occurrences of the node.
     *
     * @return   Minimum number of occurrences of the node.
     */
	public int getMinOccurrences() {
		return minOccurrences;
	}

    /**
     * Get the maximum number of occurrences of the node.
     *
     * @return   Maximum number of occurrences of the node.
     */
	public int getMaxOccurrences() {
		return maxOccurrences;
	}

	public boolean isOptional() {
		// A minimum of 0 or less makes the node optional.
		return (getMinOccurrences() <= 0);
	}

	public boolean isMarked() {
		return marked;
	}

	public int getIndex() {
		return index;
	}

	public String getValue() {
		return value;
	}

	public SegmentNode getParent() {
		return parent;
	}

	protected void setParent(SegmentNode inParent) {
		parent = inParent;
	}

	public int getChildCount() {
		return children.size();
	}

	public SegmentNode getChild(int i) {
		return children.get(i);
	}

	public FieldNode getFieldChild(int i) {
		return (FieldNode)getChild(i);
	}

	public BlockNode getBlockChild(int i) {
		return (BlockNode)getChild(i);
	}

	public ElementNode getElementChild(int i) {
		return (ElementNode)getChild(i);
	}

	public boolean isLoopChild(int i) {
		SegmentNode node = getChild(i);
		return (node != null && node.getType() == 2);
	}

	public boolean isSegmentChild(int i) {
		SegmentNode node = getChild(i);
		return (node != null && node.getType() == 3);
	}

    /**
     * Report a missing loop or segment during processing to the error handler.
     */
    public void reportMissing(ErrorReporter reporter, int recordPosition,
							  String segment, int transactionSetPosition, int groupPosition) {

		// A null reporter means no reporting; both report methods then do nothing.
		if( reporter == null ) {
			return;
		}
    	String msg = ( (getType() == 2) ?
    			"The loop" :  "The segment") +
    			" " + getTag() + " with tag " + getTagName() + " is required, but was not found.";

    	if( !TextUtils.isNullOrEmpty( segment ) ) {
    		msg += "(Error processing segment: " + segment + ")";
		}

		// Only type 1 reports code 30 with "3"; types 2 and 3 both report 31 with "I7".
		if( getType() == 1 ) {
			reporter.reportError( 30,
					msg, recordPosition, segment, "000","3", "", 0,
					transactionSetPosition, groupPosition);
		}
		else {
			reporter.reportError( 31,
						msg, recordPosition, segment,"000","I7", "", 0,
						transactionSetPosition, groupPosition);
		}
    }

    /**
     * Report a loop or segment occurrence count error during processing
     * to the error handler.
     */
    public void reportOccurrenceError(ErrorReporter reporter, int occurrenceCount, int recordPosition,
									  String segment, int transactionSetPosition, int groupPosition) {
		if( reporter == null ) {
			return;
		}
		String tag = ((getType() == 2) ? "Loop" : "Segment") + " " + getTag();

		// The too-many error fires only when the count is exactly max+1. With max 2, count 3
		// reports and count 4 does not, so each overflow is reported once. A max of 0 or less
		// means no upper limit.
		if (getMaxOccurrences() > 0 && occurrenceCount == getMaxOccurrences()+1) {
			reporter.reportError( 32,
					tag + " has more occurrences that allowed by schema (" +
					getMaxOccurrences() +")", recordPosition, segment, "000", (getType() == 2) ?"4" : "5",
					"", 0,transactionSetPosition, groupPosition);
		}
		else if(occurrenceCount < getMinOccurrences() ) {
			reporter.reportError( 33, tag + " has fewer occurrences that allowed by schema (" +
					getMinOccurrences() +")", recordPosition, segment, "000", (getType() == 2) ?"I7" : "I8",
					"", 0, transactionSetPosition, groupPosition);
		}
    }

	@Override
	public String toString() {
		return getTagName() + "[" + getMinOccurrences() + ',' + getMaxOccurrences() + ']';
	}
}
