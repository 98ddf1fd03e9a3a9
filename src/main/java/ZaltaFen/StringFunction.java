package ZaltaFen;

/**
 * A template formatter of attribute values.
 */
public interface StringFunction
{
	String format(String[] values, String[] params) throws Exception;
}
