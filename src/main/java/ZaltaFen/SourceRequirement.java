package ZaltaFen;

/**
 * Tells whether a source needs its queries run at once.
 */
public interface SourceRequirement
{
	boolean isImmediate();
}
