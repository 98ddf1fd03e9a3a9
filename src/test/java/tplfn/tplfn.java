package tplfn;

/** A class of static template functions, named as ValueFormatter.callFunction builds the name. */
public class tplfn {
	public static String join(String[] values) {
		return String.join("+", values);
	}
}
