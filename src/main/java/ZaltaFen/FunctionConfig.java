package ZaltaFen;

import java.util.List;
import java.util.Map;

/**
 * A function call's options (e.g. "ignore_nulls"), its extra argument nodes, and whether the
 * current row starts a partition.
 */
public class FunctionConfig extends ParserConfig
{
	/**
	 * Unset fields stay null, and partitionStart stays false. The getters return them as they are.
	 */
	Map<String, Object> options;
	List<Node> arguments;
	boolean partitionStart;

	public Map<String, Object> getOptions()
	{
		return options;
	}

	public List<Node> getArguments()
	{
		return arguments;
	}

	public boolean isPartitionStart()
	{
		return partitionStart;
	}
}
