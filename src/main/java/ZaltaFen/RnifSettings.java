/*
 * Gathers the settings for RNIF messages and spreads most of them over sub-configurations for
 * MIME, keys, signing, the signer, the envelope and compression. Many setters forward to one
 * sub-config, and some write the same value to two. The getters then read from whichever config
 * holds the value, so a value set here may live in another object. The constructor builds the
 * sub-configs, turns on signing with sha-256, the envelope and compression, and then calls reset.
 * rnifVersion, which must be 0 or 1 when read, decides whether payload getters use local fields or
 * the envelope.
 */
package ZaltaFen;

import java.util.Vector;

public class RnifSettings extends BaseSettings {

    private SigningConfig signing = null;
    private KeyConfig keyConfig = null;
    private MimeConfig mimeConfig = null;
    private SignerConfig signer = null;
    private EnvelopeConfig envelope = null;
    private CompressionConfig compression = null;
    private CompressionConfig decompression = null;
    private byte[] payload = EMPTY_BYTES;
    /**
     * Starts at 2, but the reset call in the constructor sets it to 0. Values from 0 to 2 are
     * accepted.
     */
    private int encryptionType = 2;
    private String routingId = "";
    private String outputDirectory = "";
    private String label = "";
    private boolean strict = false;
    private boolean prependCrlf = false;
    /**
     * Defaults to 1. It is range-checked only when the payload getters read it.
     */
    private int rnifVersion = 1;
    private byte[] plainPayload = EMPTY_BYTES;
    private boolean enabled = true;
    private boolean verbose = false;
    private boolean trace = false;
    private String message = "";

    public RnifSettings(Object keyProvider) {
        super(keyProvider);

        mimeConfig = new MimeConfig(keyProvider);
        keyConfig = new KeyConfig(keyProvider);
        signing = new SigningConfig(keyProvider);
        signer = new SignerConfig(null, keyProvider);
        // These signer and envelope defaults are applied before reset is called below.
        signer.setSigned(true);
        signer.setDigestAlgorithm("sha-256");
        envelope = new EnvelopeConfig(null, keyProvider);
        envelope.setEnabled(true);

        compression = new CompressionConfig(keyProvider);
        compression.setEnabled(true);

        // reset declares AuthException. The constructor ignores it, so a failure in reset does not
        // stop construction.
        try {
            reset();
        }
        catch (Exception ignored) { }
    }

    public Vector getCertificates() { return signer.getCertificates(); }
    public boolean isStrict() { return strict; }
    public void setStrict(boolean value) { strict = value; }

    public boolean isSigned() {
        return signing.isSigned();
    }

    /**
     * Sets the same flag on signing, mimeConfig and keyConfig so the three stay in step.
     */
    public void setSecurityEnabled(boolean value) {
        signing.setSecurityEnabled(value);
        mimeConfig.setSecurityEnabled(value);
        keyConfig.setSecurityEnabled(value);
    }

    /**
     * The version is validated on every read, so a bad value set through setRnifVersion fails only
     * when a payload getter runs.
     */
    private int getRnifVersion() {
        validateRnifVersion();
        return rnifVersion;
    }

    public boolean isVerbose() { return verbose; }
    public void setVerbose(boolean value) { verbose = value; }

    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }

    public String getDigestAlgorithm() {
        return signer.getDigestAlgorithm();
    }

    public boolean isDigestEnabled() {
        return signer.isDigestEnabled();
    }

    public void setDigestEnabled(boolean value) {
        signer.setDigestEnabled(value);
    }

    /**
     * Never returns null; a null payload reads as EMPTY_BYTES.
     */
    public byte[] getPayload() {
        return payload != null ? payload : EMPTY_BYTES;
    }

    public String getCertificateAlias() { return mimeConfig.getCertificateAlias(); }
    public String getCertificatePassword() { return mimeConfig.getCertificatePassword(); }
    public String getKeyStorePath() { return signing.getKeyStorePath(); }
    public String getKeyAlias() { return signing.getKeyAlias(); }
    public String getKeyPassword() { return signing.getKeyPassword(); }
    public String getTrustStorePath() { return keyConfig.getTrustStorePath(); }
    public String getTrustAlias() { return keyConfig.getTrustAlias(); }
    public String getRecipientId() { return mimeConfig.getRecipientId(); }

    public void setRoutingId(String value) throws AuthException {
        // Stored only in this object and not passed to any sub-config.
        routingId = value;
    }

    public void setEncryptionType(int value) throws AuthException {
        // Accepts 0, 1 or 2. For example, 3 or -1 throws AuthException 3004 and keeps the old
        // value.
        if (value < 0 || value >= 3) {
            throw new AuthException(3004, "Invalid encryption type value.");
        }
        encryptionType = value;
    }

    public void setSigningAlias(String alias) throws AuthException {
        signer.setSigningAlias(alias);
    }

    public void setCertificate(Certificate value) throws AuthException {
        // The signer's list is cleared before at most one certificate is added, so passing null
        // empties it.
        signer.getCertificates().clear();
        if (value != null) {
            signer.getCertificates().addElement(value);
        }
    }

    public void setSigningKey(Certificate value) throws AuthException {
        // null passes this check, which reset relies on when it calls this method with null. A
        // certificate without a private key throws 10223.
        if (value != null && !value.hasPrivateKey()) {
            throw new AuthException(10223, "Certificate must have a private key.");
        }
        signer.setSigningKey(value);
    }

    public void setRecipientCertificate(Certificate value) throws AuthException {
        signer.setRecipientCertificate(value);
    }

    public void setDigestAlgorithm(String value) {
        // Writes to the same signer that getDigestAlgorithm reads, replacing the sha-256 set in
        // the constructor.
        signer.setDigestAlgorithm(value);
    }

    public void setKeyStorePath(String keyStorePath) throws AuthException {
        // A null or empty path leaves the current setting untouched instead of clearing it.
        if (!ByteHelper.isNullOrEmpty(keyStorePath)) {
            signing.setKeyStorePath(keyStorePath, true);
        }
    }

    public void setKeyAlias(String value) throws AuthException {
        signing.setKeyAlias(value);
    }

    public void setKeyPassword(String value) throws AuthException {
        signing.setKeyPassword(value);
    }

    public void setTrustStorePath(String field) throws AuthException {
        // As with the key store, a null or empty trust store path is ignored.
        if (!ByteHelper.isNullOrEmpty(field)) {
            keyConfig.setTrustStorePath(field, true);
        }
    }

    public byte[] getPlainPayload() throws AuthException {
        // Version 0 returns the local plainPayload and version 1 asks the envelope. An invalid
        // version throws before either.
        if (getRnifVersion() == 0) {
            return plainPayload;
        }
        return envelope.getPlainPayload();
    }

    public String getEncodedPayload() {
        // Only version 1 has an encoded payload; version 0 gets an empty string.
        if (getRnifVersion() == 1) {
            return envelope.getEncodedPayload();
        }
        return "";
    }

    public void setTrustAlias(String value) throws AuthException {
        // Written to both keyConfig and signing, while getTrustAlias reads it back from keyConfig.
        keyConfig.setTrustAlias(value);
        signing.setTrustAlias(value);
    }

    public void setKeyStoreAlias(String value) throws AuthException {
        // keyConfig and mimeConfig receive the same key store alias.
        keyConfig.setKeyStoreAlias(value);
        mimeConfig.setKeyStoreAlias(value);
    }

    public void setCertificatePath(String value) throws AuthException {
        mimeConfig.setCertificatePath(value);
    }

    public void setCertificatePassword(String value) throws AuthException {
        mimeConfig.setCertificatePassword(value);
    }

    public void setRecipientPath(String value) throws AuthException {
        mimeConfig.setRecipientPath(value);
    }

    public void setRecipientPassword(String value) throws AuthException {
        keyConfig.setRecipientPassword(value);
    }

    public void setSenderAlias(String value) throws AuthException {
        // The sender alias is kept in both keyConfig and mimeConfig.
        keyConfig.setSenderAlias(value);
        mimeConfig.setSenderAlias(value);
    }

    public void setSenderPassword(String value) throws AuthException {
        mimeConfig.setSenderPassword(value);
    }

    public void setEncryptionAlias(String value) throws AuthException {
        keyConfig.setEncryptionAlias(value);
    }

    public void setEncryptionPassword(String value) throws AuthException {
        // The encryption password is kept in both keyConfig and mimeConfig.
        keyConfig.setEncryptionPassword(value);
        mimeConfig.setEncryptionPassword(value);
    }

    public void setSignatureRequired(boolean value) throws AuthException {
        keyConfig.setSignatureRequired(value);
    }

    public void setPayloadPath(String value) throws AuthException {
        // A null or empty payload path is ignored rather than cleared.
        if (!ByteHelper.isNullOrEmpty(value)) {
            mimeConfig.setPayloadPath(value, true);
        }
    }

    public void setSignVerify(boolean value) throws AuthException {
        mimeConfig.setSignVerify(value);
    }

    public void setDecryptAlias(String value) throws AuthException {
        mimeConfig.setDecryptAlias(value);
    }

    public void setDecryptPassword(String value) throws AuthException {
        mimeConfig.setDecryptPassword(value);
    }

    public void setDecryptKeyPath(String field) throws AuthException {
        mimeConfig.setDecryptKeyPath(field);
    }

    public void setSignatureAlgorithm(String value) throws AuthException {
        mimeConfig.setSignatureAlgorithm(value);
    }

    public void setCompressionEnabled(boolean field) throws AuthException {
        mimeConfig.setCompressionEnabled(field);
    }

    public void setCompressionType(String field) throws AuthException {
        mimeConfig.setCompressionType(field);
    }

    public void setNamespace(String field) throws AuthException {
        mimeConfig.setNamespace(field);
    }

    public void setMimeType(String value) throws AuthException {
        mimeConfig.setMimeType(value);
    }

    public void setEncoding(String value) throws AuthException {
        mimeConfig.setEncoding(value);
    }

    public void setCompression(boolean field) throws AuthException {
        mimeConfig.setCompression(field);
    }

    public void setContentType(String value) throws AuthException {
        mimeConfig.setContentType(value);
    }

    public void setSubject(String value) throws AuthException {
        mimeConfig.setSubject(value);
    }

    public void setFrom(String value) throws AuthException {
        mimeConfig.setFrom(value);
    }

    public void setTo(String value) throws AuthException {
        mimeConfig.setTo(value);
    }

    public void setCc(String field) throws AuthException {
        mimeConfig.setCc(field);
    }

    public void setBcc(String field) throws AuthException {
        mimeConfig.setBcc(field);
    }

    /**
     * Passes the version to the configs and keeps it for the getters, which check it.
     */
    public void setRnifVersion(int value) throws AuthException {
        // There is no range check here. An invalid value is stored and only rejected later by
        // getRnifVersion.
        rnifVersion = value;
        mimeConfig.setRnifVersion(value);
        signing.setRnifVersion(value);
    }

    public void setMessageId(String value) throws AuthException {
        mimeConfig.setMessageId(value);
    }

    public void setDescription(String field) throws AuthException {
        mimeConfig.setDescription(field);
    }

    public void setHeader(String field) throws AuthException {
        mimeConfig.setHeader(field);
    }

    public void setFooter(String field) throws AuthException {
        mimeConfig.setFooter(field);
    }

    public void setPriority(String field) throws AuthException {
        mimeConfig.setPriority(field);
    }

    public void setHeaderEnabled(boolean value) throws AuthException {
        mimeConfig.setHeaderEnabled(value);
    }

    public void setCharset(String value) throws AuthException {
        mimeConfig.setCharset(value);
    }

    public void setFormat(String value) throws AuthException {
        mimeConfig.setFormat(value);
    }

    public void setReplyTo(String value) throws AuthException {
        mimeConfig.setReplyTo(value);
    }

    public void setEnvelopeId(String field) throws AuthException {
        mimeConfig.setEnvelopeId(field);
    }

    public void setWrapper(String field) throws AuthException {
        mimeConfig.setWrapper(field);
    }

    public void setPrefix(String field) throws AuthException {
        mimeConfig.setPrefix(field);
    }

    public String getPlainText() {
        return mimeConfig.getPlainText();
    }

    public void setRecipientId(String value) {
        // Written to keyConfig and mimeConfig, while getRecipientId reads it from mimeConfig.
        keyConfig.setRecipientId(value);
        mimeConfig.setRecipientId(value);
    }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean value) { enabled = value; }
    public String getMessage() { return message; }

    private void validateRnifVersion() throws AuthException {
        // Only 0 and 1 pass. For example, 2 throws AuthException 3004.
        if (rnifVersion < 0 || rnifVersion >= 2) {
            throw new AuthException(3004, "Invalid RNIF version value.");
        }
    }

    @Override
    protected String handleOption(ConfigOption option) {
        // An option with no value reads the flag back as text; otherwise the flag is set and ""
        // is returned.
        if (option.is("PrependMessageWithCRLF")) {
            if (option.isGet()) {
                // Returns "false" until the option has been set.
                return "" + prependCrlf;
            }

            prependCrlf = option.getBoolean();
            return "";
        }
        else {
            // Any other option is handled by the base class.
            return super.handleOption(option);
        }
    }

    public void setOutputDirectory(String s) {
        // A trailing slash or backslash is kept as given; otherwise a backslash is appended, so
        // "out" becomes "out\".
        if (s != null && (s.endsWith("/") || s.endsWith("\\"))) {
            outputDirectory = s;
        }
        else{
            outputDirectory = s + "\\";
        }
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    /**
     * Sets the encryption type to 0, resets each sub-config, sets the signing key and recipient
     * certificate to null, clears the certificate list and empties the message. strict, verbose,
     * trace, prependCrlf and rnifVersion keep their values.
     */
    public void reset() throws AuthException {
        setEncryptionType(0);
        envelope.reset();
        compression.reset();
        signer.reset();
        setSigningKey(null);
        setRecipientCertificate(null);
        setCertificate(null);
        signing.reset();
        keyConfig.reset();
        mimeConfig.reset();
        // The MIME certificate list is cleared separately, after mimeConfig.reset.
        mimeConfig.getCertificates().clear();
        message = "";
    }

    public String getCertificatePath() { return mimeConfig.getCertificatePath(); }
}
