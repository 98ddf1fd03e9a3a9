package ZaltaFen;

import java.util.HashMap;

/**
 * Base of the RNIF settings holders: values kept by name; reset() restores the defaults.
 */
public abstract class SettingsHolder {
    private final HashMap<String, Object> values = new HashMap<>();

    protected void put(String name, Object value) {
        values.put(name, value);
    }

    protected Object get(String name, Object defaultValue) {
        return values.getOrDefault(name, defaultValue);
    }

    protected String text(String name) {
        // A missing name reads as an empty string; a value that is not a String throws
        // ClassCastException.
        return (String) get(name, "");
    }

    protected boolean flag(String name) {
        // A missing name reads as false; a stored null would throw NullPointerException on
        // unboxing.
        return (Boolean) get(name, false);
    }

    public void reset() {
        // Every getter brings its own default, so clearing the map restores all defaults.
        values.clear();
    }
}
