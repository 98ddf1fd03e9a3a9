/*
 * Wraps a LogOwner: it copies the owner's log level and masking flag once at construction, then
 * forwards each message after hiding sensitive values. When masking is enabled, log rewrites the
 * first JSON-style "key": "value" entry, or else the first XML-style <key>value</key> entry, for
 * each name in a fixed list of keys. The owner receives the message with "SSO" put before the
 * source. maskText separately replaces every occurrence of a configured mask string.
 */
package ZaltaFen;

class MaskingLogger extends LoggerBase {
	private LogOwner target = null;

	private String mask = "";

	public MaskingLogger(LogOwner loggable) {
		super(null, new Object());
		target = loggable;
		if (target != null) {
			// Copied once, so later changes to the owner's level or masking flag do not reach this
			// logger.
			setLogLevel(target.getLogLevel());
			setMaskingEnabled(target.isMaskingEnabled());
		}
	}

	public void setMask(String text) {
		mask = text;
	}

	@Override
	protected String maskText(String text) {
		// An empty mask is skipped, since replacing "" would insert the marker between every
		// character.
		if (mask.length() > 0 && isMaskingEnabled()) {
			return text.replace(mask, "******");
		} else {
			return text;
		}
	}

	@Override
	public void log(int level, String message, String source) {
		if (isMaskingEnabled()) {
			// Masks the first value of each sensitive key in JSON or XML form.
			String[] sensitiveKeys = new String[] { "clientSecret",
					"accessToken", "refreshToken",
					"secretAccessKey", "sessionToken",
					"SecretAccessKey", "SessionToken" };
			for (int i1 = 0; i1 < sensitiveKeys
				.length; ++i1) {
				int keyIndex;
				int valueStart;
				int valueEnd;
				// The JSON form is tried first, so when a key appears in both forms, only the JSON
				// one is masked. For example, {"accessToken":"abc"} becomes
				// {"accessToken":"******"}: valueStart is the quote before abc, valueEnd is the
				// quote after it, and both quotes are kept.
				if (message.contains("\"" + sensitiveKeys[i1] + "\":")) {
					String string = "\"" + sensitiveKeys[i1]
						+ "\":";
					keyIndex = message.indexOf(string);
					if (keyIndex >= 0) {
						valueStart = message.indexOf("\"",
							keyIndex + string
								.length());
						if (valueStart >= 0) {
							valueEnd = message.indexOf("\"",
								valueStart + 1);
							if (valueEnd >= 0) {
								message = message.substring(
									0,
									valueStart + 1)
									+ "******"
									+ message.substring(
										valueEnd);
							}
						}
					}
				} else if (message.contains("<" + sensitiveKeys[i1] + ">")) {
					String string = "<" + sensitiveKeys[i1] + ">";
					keyIndex = message.indexOf(string);
					if (keyIndex >= 0) {
						// The value starts right after the opening tag and the closing tag is
						// kept; <sessionToken>xyz</sessionToken> becomes
						// <sessionToken>******</sessionToken>.
						valueStart = keyIndex + string
							.length();
						valueEnd = message.indexOf(
							"</" + sensitiveKeys[i1] + ">",
							valueStart + 1);
						if (valueEnd >= 0) {
							message = message
								.substring(0,
									valueStart)
								+ "******"
								+ message.substring(
									valueEnd);
						}
					}
				}
			}
		}
		if (target != null) {
			// The message is forwarded whether or not masking was applied; with no owner, nothing
			// is logged.
			target.log(level, message, "SSO" + source);
		}
	}
}
