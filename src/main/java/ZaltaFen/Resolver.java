package ZaltaFen;

/** 
  * Interface for resolving a source record.
  */
public interface Resolver {

	/** 
	 * Resolves the given source record.
	 *
	 * @param sourceRecord
	 *            Source record to be resolved.
	 * @returns The resolved result.
	 * @throws Exception The source record cannot be resolved.
	 */
	public abstract ResolveResult evaluate( SourceRecord sourceRecord ) throws Exception;
}
