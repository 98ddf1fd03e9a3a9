package ZaltaFen;

import java.sql.Types;

/**
 * How a function call was written: scan direction, frame clause and the result type bound to it.
 */
public class ParserConfig
{
	boolean reversed;
	boolean frameClause;
	/**
	 * JAVA_OBJECT until bound; the fields are set by code in this package.
	 */
	int resultType = Types.JAVA_OBJECT;

	public boolean isReversed()
	{
		return reversed;
	}

	public boolean hasFrameClause()
	{
		return frameClause;
	}

	public int getResultType()
	{
		return resultType;
	}
}
