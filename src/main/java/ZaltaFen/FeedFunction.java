package ZaltaFen;

/**
 * A template formatter of the records of a table: the first, each next one, then the end.
 */
public interface FeedFunction
{
	/**
	 * params come with the first record only; formatNext gets just the record.
	 */
	String formatFirst(RecordValue record, String[] params) throws Exception;

	String formatNext(RecordValue record) throws Exception;

	String formatEnd() throws Exception;
}
