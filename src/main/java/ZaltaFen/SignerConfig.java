/*
 * Keeps signer settings by name in the SettingsHolder map: each setter writes one key, and the
 * getters read it back with a default while it is unset.
 */
package ZaltaFen;

import java.util.Vector;

/**
 * The signer of an RNIF message: digest, signing key, recipient and certificate chain.
 */
public class SignerConfig extends SettingsHolder {
    /**
     * Kept outside the settings map, so reset() leaves the certificate chain as it is;
     * getCertificates returns this Vector itself.
     */
    private final Vector certificates = new Vector();

    public SignerConfig(Object owner, Object keyProvider) {
    }

    public Vector getCertificates() { return certificates; }
    /**
     * Reads "sha-256" until setDigestAlgorithm stores a value, and again after reset().
     */
    public String getDigestAlgorithm() { return (String) get("DigestAlgorithm", "sha-256"); }
    public boolean isDigestEnabled() { return flag("DigestEnabled"); }

    public void setSigned(boolean value) { put("Signed", value); }
    public void setDigestAlgorithm(String value) { put("DigestAlgorithm", value); }
    public void setDigestEnabled(boolean value) { put("DigestEnabled", value); }
    public void setSigningAlias(String value) { put("SigningAlias", value); }
    public void setSigningKey(Certificate value) { put("SigningKey", value); }
    public void setRecipientCertificate(Certificate value) { put("RecipientCertificate", value); }
}
