/*
 * Holds one enabled flag, fixed at construction and read through isEnabled.
 */
package ZaltaFen;

class SourceConfig {
    private final boolean enabled;

    SourceConfig(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
