package ZaltaFen;

/**
 * The envelope of an RNIF message and its payload.
 */
public class EnvelopeConfig extends SettingsHolder {
    public EnvelopeConfig(Object owner, Object keyProvider) {
    }

    /**
     * The cast fails if something other than a byte array was stored under PlainPayload.
     */
    public byte[] getPlainPayload() { return (byte[]) get("PlainPayload", SharedConstants.EMPTY_BYTES); }
    public String getEncodedPayload() { return text("EncodedPayload"); }

    public void setEnabled(boolean value) { put("Enabled", value); }
}
