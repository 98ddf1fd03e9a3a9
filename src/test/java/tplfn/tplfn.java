package tplfn;

/** A class of static template functions, which ValueFormatter.callFunction calls by its name. */
public class tplfn {
	/**
	 * Joins with "+": {"a", "b"} gives "a+b".
	 */
	public static String join(String[] values) {
		return String.join("+", values);
	}
}
