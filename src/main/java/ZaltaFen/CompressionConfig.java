package ZaltaFen;

/**
 * Compression settings of an RNIF message.
 */
public class CompressionConfig extends SettingsHolder {
    /**
     * The key provider is not kept.
     */
    public CompressionConfig(Object keyProvider) {
    }

    public void setEnabled(boolean value) { put("Enabled", value); }
}
