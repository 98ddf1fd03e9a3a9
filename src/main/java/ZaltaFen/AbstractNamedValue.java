/*
 * Holds an immutable name and value, and leaves priority, applying to a ValueTarget, matching and
 * copying to subclasses; clone returns whatever copy builds, so both ways of duplicating give the
 * same result.
 */
package ZaltaFen;

abstract class AbstractNamedValue {
	protected final String name;

	protected final String value;

	protected AbstractNamedValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public abstract void setPriority(int priority);

	public abstract void apply(ValueTarget point);

	public abstract boolean matches(ValueTarget point) throws Exception;

	public abstract AbstractNamedValue copy();

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
}
