/*
 * Holds the MIME settings as named entries in the inherited settings store. Each setter puts its
 * value under one fixed key, and each text getter reads a key back through text. A getter returns
 * what a setter wrote only when both use the same key string, as getCertificatePath and
 * setCertificatePath do with "CertificatePath", or getRecipientId and setRecipientId with
 * "RecipientId". The certificate list sits outside the store, in a Vector this object keeps.
 */
package ZaltaFen;

import java.util.Vector;

/**
 * MIME settings of an RNIF message: identities, payload, headers and the attachment list.
 */
public class MimeConfig extends SettingsHolder {
    /**
     * Starts empty and is returned by reference from getCertificates, so certificates a caller
     * adds stay in this config and are seen by every later caller.
     */
    private final Vector certificates = new Vector();

    public MimeConfig(Object keyProvider) {
    }

    public Vector getCertificates() { return certificates; }
    /**
     * Each of these getters reads one key only, with no fallback to any other key.
     */
    public String getCertificateAlias() { return text("CertificateAlias"); }
    public String getCertificatePath() { return text("CertificatePath"); }
    public String getCertificatePassword() { return text("CertificatePassword"); }
    public String getRecipientId() { return text("RecipientId"); }
    public String getPlainText() { return text("PlainText"); }

    /**
     * Flags and the version number go into the same store as the text settings, each under a key
     * of its own.
     */
    public void setSecurityEnabled(boolean value) { put("SecurityEnabled", value); }
    public void setKeyStoreAlias(String value) { put("KeyStoreAlias", value); }
    public void setCertificatePath(String value) { put("CertificatePath", value); }
    public void setCertificatePassword(String value) { put("CertificatePassword", value); }
    /**
     * "RecipientPath" is a different key from "RecipientId", so setting the path leaves the id
     * that getRecipientId returns unchanged.
     */
    public void setRecipientPath(String value) { put("RecipientPath", value); }
    public void setSenderAlias(String value) { put("SenderAlias", value); }
    public void setSenderPassword(String value) { put("SenderPassword", value); }
    public void setEncryptionPassword(String value) { put("EncryptionPassword", value); }
    /**
     * Only the path value goes into the store, under "PayloadPath".
     */
    public void setPayloadPath(String value, boolean isFile) { put("PayloadPath", value); }
    public void setSignVerify(boolean value) { put("SignVerify", value); }
    public void setDecryptAlias(String value) { put("DecryptAlias", value); }
    public void setDecryptPassword(String value) { put("DecryptPassword", value); }
    public void setDecryptKeyPath(String value) { put("DecryptKeyPath", value); }
    public void setSignatureAlgorithm(String value) { put("SignatureAlgorithm", value); }
    /**
     * "CompressionEnabled" and "Compression" are separate keys, so each of these two setters
     * changes only its own entry.
     */
    public void setCompressionEnabled(boolean value) { put("CompressionEnabled", value); }
    public void setCompressionType(String value) { put("CompressionType", value); }
    public void setNamespace(String value) { put("Namespace", value); }
    public void setMimeType(String value) { put("MimeType", value); }
    public void setEncoding(String value) { put("Encoding", value); }
    public void setCompression(boolean value) { put("Compression", value); }
    public void setContentType(String value) { put("ContentType", value); }
    public void setSubject(String value) { put("Subject", value); }
    public void setFrom(String value) { put("From", value); }
    public void setTo(String value) { put("To", value); }
    public void setCc(String value) { put("Cc", value); }
    public void setBcc(String value) { put("Bcc", value); }
    /**
     * The version is stored as the int it is given.
     */
    public void setRnifVersion(int value) { put("RnifVersion", value); }
    public void setMessageId(String value) { put("MessageId", value); }
    public void setDescription(String value) { put("Description", value); }
    public void setHeader(String value) { put("Header", value); }
    public void setFooter(String value) { put("Footer", value); }
    public void setPriority(String value) { put("Priority", value); }
    public void setHeaderEnabled(boolean value) { put("HeaderEnabled", value); }
    public void setCharset(String value) { put("Charset", value); }
    public void setFormat(String value) { put("Format", value); }
    public void setReplyTo(String value) { put("ReplyTo", value); }
    public void setEnvelopeId(String value) { put("EnvelopeId", value); }
    public void setWrapper(String value) { put("Wrapper", value); }
    public void setPrefix(String value) { put("Prefix", value); }
    public void setRecipientId(String value) { put("RecipientId", value); }
}
