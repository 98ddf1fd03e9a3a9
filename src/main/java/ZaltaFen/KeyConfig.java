/*
 * Stores RNIF key, trust-store and security settings under fixed keys in the inherited settings
 * holder. Each setter puts one entry, and only the trust-store path and the trust alias have
 * getters that read them back.
 */
package ZaltaFen;

/**
 * Key and trust store settings of an RNIF message.
 */
public class KeyConfig extends SettingsHolder {
    public KeyConfig(Object keyProvider) {
    }

    /**
     * Read back through text, under the same key names the setters use.
     */
    public String getTrustStorePath() { return text("TrustStorePath"); }
    public String getTrustAlias() { return text("TrustAlias"); }

    public void setSecurityEnabled(boolean value) { put("SecurityEnabled", value); }
    public void setTrustStorePath(String value, boolean isFile) { put("TrustStorePath", value); }
    public void setTrustAlias(String value) { put("TrustAlias", value); }
    public void setKeyStoreAlias(String value) { put("KeyStoreAlias", value); }
    public void setRecipientPassword(String value) { put("RecipientPassword", value); }
    public void setSenderAlias(String value) { put("SenderAlias", value); }
    public void setEncryptionAlias(String value) { put("EncryptionAlias", value); }
    public void setEncryptionPassword(String value) { put("EncryptionPassword", value); }
    public void setSignatureRequired(boolean value) { put("SignatureRequired", value); }
    public void setRecipientId(String value) { put("RecipientId", value); }
}
