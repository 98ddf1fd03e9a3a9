package ZaltaFen;

/**
 * Base of plain value objects that can be copied with clone.
 */
public abstract class ValueObjectBase implements Cloneable {

	/**
	 * Fills a field of the object by its name, e.g. the mode and element names of a rule.
	 */
	public void setField(String name, Object value) throws ReflectiveOperationException {
		// Only fields declared on the runtime class are found, not inherited ones. An unknown name
		// throws NoSuchFieldException.
		java.lang.reflect.Field field = getClass().getDeclaredField(name);
		// Needed so private fields can be set too.
		field.setAccessible(true);
		field.set(this, value);
	}
}
