package ZaltaFen;

/**
 * One option parsed from "Name", "Name=Value" or "Name[i]=Value"; without "=Value" it is a read.
 */
public class ConfigOption {
	private String name;
	private String value;
	private int index = 0;

	public ConfigOption(String text) {
		int eq = text.indexOf('=');
		name = eq < 0 ? text : text.substring(0, eq);
		// The value keeps its spaces; getBoolean and getInt trim it before reading.
		value = eq < 0 ? null : text.substring(eq + 1);
		int open = name.indexOf('[');
		// A bracket at the very start is not an index. "Name[2]=x" gives name Name, index 2.
		if (open > 0 && name.trim().endsWith("]")) {
			// Text in the brackets that is not a whole number throws NumberFormatException.
			index = Integer.parseInt(name.substring(open + 1, name.lastIndexOf(']')).trim());
			name = name.substring(0, open);
		}
		name = name.trim();
	}

	public String getName() {
		return name;
	}

	public boolean is(String optionName) {
		return name.equalsIgnoreCase(optionName);
	}

	public boolean isGet() {
		return value == null;
	}

	public String getValue() {
		return value;
	}

	public boolean getBoolean() {
		return "true".equalsIgnoreCase(value.trim());
	}

	public int getInt() {
		return Integer.parseInt(value.trim());
	}

	/** The index given in brackets, 0 when none. */
	public int getIndex() {
		return index;
	}
}
