/*
 * Keeps signing settings by name in the SettingsHolder map; unset text settings read as an empty
 * string and unset flags as false, and reset() brings both back.
 */
package ZaltaFen;

/**
 * Signing settings of an RNIF message; security enabled means the message is signed.
 */
public class SigningConfig extends SettingsHolder {
    public SigningConfig(Object keyProvider) {
    }

    public boolean isSigned() { return flag("Signed"); }
    public String getKeyStorePath() { return text("KeyStorePath"); }
    public String getKeyAlias() { return text("KeyAlias"); }
    public String getKeyPassword() { return text("KeyPassword"); }

    /**
     * Writes the "Signed" key that isSigned reads; SignerConfig.setSigned uses that key name too,
     * but in its own holder's map.
     */
    public void setSecurityEnabled(boolean value) { put("Signed", value); }
    public void setKeyStorePath(String value, boolean isFile) { put("KeyStorePath", value); }
    public void setKeyAlias(String value) { put("KeyAlias", value); }
    public void setKeyPassword(String value) { put("KeyPassword", value); }
    public void setTrustAlias(String value) { put("TrustAlias", value); }
    public void setRnifVersion(int value) { put("RnifVersion", value); }
}
