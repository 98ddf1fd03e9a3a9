/*
 * Holds the name and parent node of a window-function node of an expression tree, plus a
 * FunctionSpec that configure sets later, so spec stays null until configure runs. Subclasses
 * supply the frame, argument access, preparation and evaluation. newFrame builds a WindowFrame
 * from a start row alone.
 */
package ZaltaFen;

import java.util.List;

/**
 * A window function node of an expression tree.
 */
public abstract class WindowFunctionBase implements ExpressionNode
{
	protected final String name;
	protected final ExpressionNode parent;
	protected FunctionSpec spec;

	protected WindowFunctionBase(String name, ExpressionNode parent)
	{
		this.name = name;
		this.parent = parent;
	}

	protected void configure(FunctionSpec spec)
	{
		this.spec = spec;
	}

	protected WindowFrame newFrame(int start)
	{
		return new WindowFrame(start);
	}

	/**
	 * The first row of the frame; 0 before any frame exists.
	 */
	public int getFrameStart()
	{
		return 0;
	}

	protected abstract WindowFrame getFrame(int start, int end);

	public abstract void replaceArgument(ArgumentNode arg, ArgumentNode replacement);

	public abstract List<ArgumentNode> getArguments();

	public abstract void prepare(EvaluationScope scope) throws Exception;

	protected abstract AggregateResult evaluate(AggregateState state) throws Exception;

	public abstract AggregateResult finish(AggregateState state) throws Exception;
}
