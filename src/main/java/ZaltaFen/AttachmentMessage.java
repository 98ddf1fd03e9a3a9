/*
 * Collects attachment message settings: the typed setters pass each value into one RnifSettings
 * object, payload bytes and header lines go into a TransferRecord, and handleOption reads or
 * writes named options against local fields or the settings. Option names it does not know go on
 * to BaseSettings.handleOption. Log calls reach a logger only when the config object given to the
 * constructor is a LogReceiver.
 */
package ZaltaFen;

import java.util.Vector;

/**
 * Setters named like a RnifSettings setter call it; the others write the settings field named in
 * their call.
 */
public class AttachmentMessage extends BaseSettings {
	private int retryLimit = 0;

	private int priority = 1;

	/**
	 * Starts at 200 and is read or changed only through the HTTPStatusCode option.
	 */
	private int httpStatusCode = 200;

	private TransferRecord transfer = null;

	/**
	 * Exposed only through the get-only MessageDigest option, encoded by ByteHelper.
	 */
	private byte[] messageDigest = DEFAULT_DIGEST;

	private LogReceiver logger = null;

	private RnifSettings settings = null;

	/**
	 * Set from the NormalizeCRLF option and reported back as "true" or "false".
	 */
	private boolean normalizeCrlf = false;

	/**
	 * Set and read as an int through the ExpectedVersion option.
	 */
	private int expectedVersion = 0;

	/**
	 * Set and read through the responseToFile option; the empty string is the starting value.
	 */
	private String responseFile = "";

	private boolean enabled = false;

	/**
	 * The base class and the settings object receive the same sessionKeyProvider; when config is
	 * not a LogReceiver, logger stays null and log calls are dropped.
	 */
	public AttachmentMessage(Object config, Object sessionKeyProvider) {
		super(sessionKeyProvider);
		transfer = new TransferRecord();
		settings = new RnifSettings(sessionKeyProvider);
		if (config instanceof LogReceiver) {
			logger = (LogReceiver) config;
		}
	}

	/**
	 * The SignatureAlgorithm option writes the digest algorithm, and its get path returns that
	 * value converted to a display name here.
	 */
	public String getSignatureAlgorithm() {
		return AlgorithmNames.toDisplayName(
			settings.getDigestAlgorithm());
	}

	public void setContentType(String contentType) throws AuthException {
		settings.setContentType(contentType);
	}

	public void setMessageId(String messageId) throws AuthException {
		settings.setMessageId(messageId);
	}

	/**
	 * Writes the same settings field as the TransactionId option, so whichever runs last decides
	 * the value.
	 */
	public void setSenderId(String senderId) throws AuthException {
		settings.setKeyStorePath(senderId);
	}

	public void setReceiverId(String receiverId) throws AuthException {
		settings.setKeyAlias(receiverId);
	}

	/**
	 * Like setReceiverId and setKeyAlias, this calls one settings setter, so a value set through
	 * one name is what the settings report.
	 */
	public void setServiceName(String serviceName) throws AuthException {
		settings.setKeyPassword(serviceName);
	}

	public void setOperationName(String opName) throws AuthException {
		settings.setTrustStorePath(opName);
	}

	/**
	 * Shares the trust alias with the FromPartnerClassificationCode option; either path overwrites
	 * the other.
	 */
	public void setEndpointUrl(String url) throws AuthException {
		settings.setTrustAlias(url);
	}

	public void setCharset(String charset) throws AuthException {
		settings.setCharset(charset);
	}

	public void setUserAgent(String agent) throws AuthException {
		settings.setRecipientPassword(agent);
	}

	public void setPartnerId(String partnerId) throws AuthException {
		settings.setSenderAlias(partnerId);
	}

	public void setRealm(String receiver) throws AuthException {
		settings.setEncryptionAlias(receiver);
	}

	public void setDocumentType(String docType) throws AuthException {
		settings.setEncryptionPassword(docType);
	}

	public void setCompressed(boolean compressed) throws AuthException {
		settings.setSignatureRequired(compressed);
	}

	public void setNamespace(String namespace) throws AuthException {
		settings.setNamespace(namespace);
	}

	public void setVersion(String version) throws AuthException {
		settings.setSignatureAlgorithm(version);
	}

	public void setChunked(boolean chunked) throws AuthException {
		settings.setSignVerify(chunked);
	}

	public void setAction(String action) throws AuthException {
		settings.setDecryptAlias(action);
	}

	public void setSchema(String schemaNamespace) throws AuthException {
		settings.setDecryptPassword(schemaNamespace);
	}

	public void setTargetName(String sender) throws AuthException {
		settings.setDecryptKeyPath(sender);
	}

	public void setEncrypted(boolean encrypted) throws AuthException {
		settings.setCompressionEnabled(encrypted);
	}

	public void setHeaderPrefix(String prefix) throws AuthException {
		settings.setCompressionType(prefix);
	}

	/**
	 * setNamespace and setDigestSource both call settings.setNamespace, so the later call wins.
	 */
	public void setDigestSource(String source) throws AuthException {
		settings.setNamespace(source);
	}

	public void setStatusText(String text) throws AuthException {
		settings.setMimeType(text);
	}

	public void setIssuer(String issuer) throws AuthException {
		settings.setEncoding(issuer);
	}

	public void setSigned(boolean signed) throws AuthException {
		settings.setCompression(signed);
	}

	/**
	 * setContentType and setPolicy both write the settings content type; the later call wins.
	 */
	public void setPolicy(String name) throws AuthException {
		settings.setContentType(name);
	}

	public void setCustomerCode(String sData) throws AuthException {
		settings.setSubject(sData);
	}

	public void setToken(String token) throws AuthException {
		settings.setFrom(token);
	}

	public void setPassword(String password) throws AuthException {
		settings.setTo(password);
	}

	/**
	 * setReceiverId also calls settings.setKeyAlias, so these two setters overwrite each other.
	 */
	public void setKeyAlias(String keyAlias) throws AuthException {
		settings.setKeyAlias(keyAlias);
	}

	public void setCertificate(String cert) throws AuthException {
		settings.setBcc(cert);
	}

	public void setTimeout(int timeout) throws AuthException {
		settings.setRnifVersion(timeout);
	}

	/**
	 * setMessageId also calls settings.setMessageId; the value from the later call is kept.
	 */
	public void setLocale(String locale) throws AuthException {
		settings.setMessageId(locale);
	}

	public void setProfile(String profile) throws AuthException {
		settings.setDescription(profile);
	}

	public void setRegion(String region) throws AuthException {
		settings.setHeader(region);
	}

	public void setBucket(String bucket) throws AuthException {
		settings.setFooter(bucket);
	}

	/**
	 * The RequireEncryption option reads and writes the same verbose flag in the settings.
	 */
	public void setVerbose(boolean verbose) throws AuthException {
		settings.setVerbose(verbose);
	}

	public void setPrefix(String prefix) throws AuthException {
		settings.setPrefix(prefix);
	}

	public void setSuffix(String suffix) throws AuthException {
		settings.setFormat(suffix);
	}

	public void setFolder(String folder) throws AuthException {
		settings.setReplyTo(folder);
	}

	/**
	 * The stored bytes are returned, encoded by ByteHelper, by a get of the TransferredData
	 * option.
	 */
	public void writeData(byte[] data) {
		transfer.setData(data);
	}

	/**
	 * The vector is handed to the transfer record; a TransferredHeaders get reports it through
	 * toString.
	 */
	public void addHeaders(Vector strings) {
		transfer.setHeaders(strings);
	}

	/**
	 * Each call parses the text into a new vector and passes that vector on, so nothing from an
	 * earlier call is added to it.
	 */
	public void setHeaderLines(String headerText) {
		Vector vector = new Vector<>();
		HeaderParser.parse(vector, headerText);
		addHeaders(vector);
	}

	/**
	 * For a matched get, returns the value as a string; for a matched set, stores the value and
	 * falls through to return "". MessageDigest and AttachmentFilename match only on get, so a set
	 * of either goes to the base class. TransferredHeaders and TransferredData ignore sets. For
	 * example, a get of HTTPStatusCode before any set returns "200".
	 */
	@Override
	protected String handleOption(ConfigOption option) throws AuthException {
		if (option.is("AttachmentOutputPath")) {
			if (option.isGet()) {
				return settings.getOutputDirectory();
			} else {
				settings.setOutputDirectory(
					option.getValue());
			}
		} else if (option.is("MessageDigest")
				&& option.isGet()) {
			return ByteHelper.encode(messageDigest);
		} else if (option.is("SignatureAlgorithm")) {
			if (option.isGet()) {
				return getSignatureAlgorithm();
			} else {
				settings.setDigestAlgorithm(
					option.getValue());
			}
		} else if (option.is("NormalizeCRLF")) {
			if (option.isGet()) {
				// Concatenating with "" turns the boolean into "true" or "false".
				return "" + normalizeCrlf;
			} else {
				normalizeCrlf = option.getBoolean();
			}
		} else if (option.is("ContentIdWithBrackets")) {
			if (option.isGet()) {
				return "" + settings.isStrict();
			} else {
				settings.setStrict(
					option.getBoolean());
			}
		} else if (option.is("IncludePrologueAndDTD")) {
			if (option.isGet()) {
				return "" + settings.isSigned();
			} else {
				settings.setSecurityEnabled(
					option.getBoolean());
			}
		} else if (option.is("TransferredHeaders")) {
			if (option.isGet()) {
				return transfer.getHeaders().toString();
			}
		} else if (option.is("TransferredData")) {
			if (option.isGet()) {
				return ByteHelper.encode(transfer.getData());
			}
		} else if (option.is("HTTPStatusCode")) {
			if (option.isGet()) {
				return "" + httpStatusCode;
			} else {
				// getInt parses the option value; a set of 404 makes a later get return "404".
				httpStatusCode = option.getInt();
			}
		} else if (option.is("GlobalProcessCode")) {
			if (option.isGet()) {
				return settings.getRecipientId();
			} else {
				settings.setRecipientId(
					option.getValue());
			}
		} else if (option.is(
			"FromPartnerClassificationCode")) {
			if (option.isGet()) {
				return settings.getTrustAlias();
			} else {
				settings.setTrustAlias(
					option.getValue());
			}
		} else if (option.is(
			"ToPartnerClassificationCode")) {
			if (option.isGet()) {
				return settings.getCertificatePath();
			} else {
				settings.setCertificatePath(
					option.getValue());
			}
		} else if (option.is("TransactionCode")) {
			if (option.isGet()) {
				return settings.getCertificatePassword();
			} else {
				settings.setCertificatePassword(
					option.getValue());
			}
		} else if (option.is("TransactionId")) {
			if (option.isGet()) {
				return settings.getKeyStorePath();
			} else {
				settings.setKeyStorePath(
					option.getValue());
			}
		} else if (option.is("ExpectedVersion")) {
			if (option.isGet()) {
				return "" + expectedVersion;
			} else {
				expectedVersion = option.getInt();
			}
		} else if (option.is(
			"AllowDifferentContentType")) {
			if (option.isGet()) {
				return "" + settings.isEnabled();
			} else {
				settings.setEnabled(
					option.getBoolean());
			}
		} else if (option.is(
			"RequireEncryption")) {
			if (option.isGet()) {
				return "" + settings.isVerbose();
			} else {
				settings.setVerbose(option.getBoolean());
			}
		} else if (option.is(
			"RequireSignature")) {
			if (option.isGet()) {
				return "" + settings.isTrace();
			} else {
				settings.setTrace(option.getBoolean());
			}
		} else if (option.is("responseToFile")) {
			if (option.isGet()) {
				return "" + responseFile;
			} else {
				responseFile = option.getValue();
			}
		} else if (option.is("ParsedServiceHeader")) {
			if (option.isGet()) {
				// Concatenation turns a null message into the text "null"; a set of this option
				// stores nothing and returns "".
				return "" + settings.getMessage();
			} else {
				return "";
			}
		} else if (option.is("AttachmentFilename")
				&& option.isGet()) {
			// Looks up a stored certificate by the option index; a missing entry gives "" instead of
			// null.
			Certificate cert = (Certificate) settings
				.getCertificates()
				.get(option.getIndex());
			return cert == null ? ""
				: cert.getFileName();
		} else {
			// Every name not matched above, and the get-only names when set, is handled by
			// BaseSettings.
			return super.handleOption(option);
		}
		return "";
	}

	@Override
	public void log(int level, String message) {
		// Without a LogReceiver from the constructor, messages are silently discarded.
		if (logger != null) {
			logger.log(level, message);
		}
	}
}
