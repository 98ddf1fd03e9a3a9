/*
 * Base class for window functions that keep a single WindowFrame across evaluation. prepare stores
 * the scope and builds the frame through the subclass's createFrame. evaluate and finish then pass
 * that same frame, with the aggregate state, to evaluateFrame and finishFrame. So prepare, or an
 * earlier getFrame, must run first, or the hooks receive a null frame. Arguments live in a lazily
 * created list that replaceArgument edits in place.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWindowFunction extends WindowFunctionBase
{
    private WindowFrame frame;
    private List<ArgumentNode> arguments;
    private EvaluationScope context;
    
    AbstractWindowFunction(final FunctionSpec info, final String name, final ExpressionNode parent) {
        super(name, parent);
        this.configure(info);
    }
    
    protected abstract WindowFrame createFrame(final EvaluationScope scope) throws Exception;
    
    protected abstract AggregateResult evaluateFrame(final AggregateState state, final WindowFrame frame) throws Exception;
    
    protected abstract AggregateResult finishFrame(final AggregateState state, final WindowFrame frame) throws Exception;
    
    protected EvaluationScope getContext() {
        return this.context;
    }
    
    @Override
    protected WindowFrame getFrame(final int start, final int end) {
        // The first request builds the frame through the inherited newFrame and caches it; the end
        // argument is never used here.
        if (this.frame == null) {
            this.frame = this.newFrame(start);
            return this.frame;
        }
        // A different start derives a new frame from the cached one, so asking for start 3 and
        // then 5 yields a frame starting at 5. The same start returns the cached frame unchanged.
        if (this.frame.getStart() != start) {
            this.frame = WindowFrame.withStart(start, this.frame);
        }
        return this.frame;
    }
    
    @Override
    public int getFrameStart() {
        return (this.frame != null) ? this.frame.getStart() : super.getFrameStart();
    }
    
    @Override
    public void replaceArgument(final ArgumentNode arg, final ArgumentNode replacement) {
        // Matching is by identity, not equals, and only the first occurrence is replaced. A null
        // arg appends the replacement, and an arg not in the list changes nothing.
        final List<ArgumentNode> args = this.getArguments();
        if (arg == null) {
            args.add(replacement);
            return;
        }
        for (int i = 0; i < args.size(); ++i) {
            if (args.get(i) == arg) {
                args.set(i, replacement);
                break;
            }
        }
    }
    
    @Override
    public List<ArgumentNode> getArguments() {
        if (this.arguments == null) {
            this.arguments = new ArrayList<ArgumentNode>();
        }
        return this.arguments;
    }
    
    @Override
    public boolean isConstant() {
        // An empty argument list counts as constant.
        for (final ExpressionNode argument : this.getArguments()) {
            if (!argument.isConstant()) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void prepare(final EvaluationScope context) throws Exception {
        this.context = context;
        this.frame = this.createFrame(context);
    }
    
    @Override
    protected AggregateResult evaluate(final AggregateState state) throws Exception {
        return this.evaluateFrame(state, this.frame);
    }
    
    @Override
    public AggregateResult finish(final AggregateState state) throws Exception {
        return this.finishFrame(state, this.frame);
    }
}
