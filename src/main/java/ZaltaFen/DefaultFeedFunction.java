/*
 * Writes each record as its own text, ignores all parameters, and adds nothing at the end.
 */
package ZaltaFen;

/**
 * The records one after another.
 */
public class DefaultFeedFunction implements FeedFunction
{
	public String formatFirst(RecordValue record, String[] params)
	{
		return record.toString();
	}

	public String formatNext(RecordValue record)
	{
		return record.toString();
	}

	public String formatEnd()
	{
		return "";
	}
}
