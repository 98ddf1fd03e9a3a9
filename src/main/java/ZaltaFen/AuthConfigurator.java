/*
 * Chooses an authentication scheme from connection properties and writes the settings that scheme
 * needs into a sink of output key/value pairs. The constructor resolves the scheme, copies the
 * normalized url and records whether the deployment is cloud. configure() then copies shared
 * options and dispatches to one per-scheme method. Those methods read from props and write to
 * sink, mostly through applyPropertyMapping, which keeps any value the sink already holds. Cloud
 * paths resolve a cloud id from stored properties, then the cache, then an HTTP lookup, and build
 * API URLs from it; setCallback must precede configure for OAuth2 to see its verifier and token.
 */
package ZaltaFen;

public class AuthConfigurator {

    public enum AuthType {
        OAUTH2, OAUTH1, BASIC, LDAP, SSO, PAT, API_TOKEN, ANONYMOUS;
    }

    public enum Product {
        JIRA, CONFLUENCE;
    }

    private final Product product;
    private JsonRecord config;
    private DatabaseHandle props;
    private DataSource sink;
    private AuthType authType;
    private boolean isCloud;
    private String oauthVerifier = null;
    private String oauthToken = null;
    private boolean useCDataCallback = false;

    /**
     * Writes authType into sink first, via resolveAuthType. The url is required only when
     * readCloudId finds no cloud id, so a configuration with only a cloud id still constructs. The
     * url is normalized as it is copied.
     */
    public AuthConfigurator(JsonRecord config, DatabaseHandle props, DataSource sink, Product product)
            throws CatalogException {
        this.props = props;
        this.config = config;
        this.sink = sink;
        this.product = product;
        authType = resolveAuthType(this.props, this.sink);
        applyProperty("url", StringUtil.isNullOrEmpty(this.readCloudId(props)), true);
        isCloud = new DeploymentDetector((ConnectionProperties) props).isCloud();
        sink.put("IsCloudInstance", StringUtil.fromBoolean(isCloud));
    }

    public static String normalizeInstanceUrl(String url) throws CatalogException {
        if (StringUtil.isNullOrEmpty(url)) {
            throw ErrorFactory.create(327683, "The instance URL cannot be null.", new Object[0]);
        }
        final String host = StringUtil.startsWith(url, "http://", true) ? "http://" : "https://";
        final String domain =
                StringUtil.startsWith(url, host, true) ? url.substring(url.indexOf("://") + 3) : url;
        final String instanceUrl = host + domain;
        try {
            final ParsedUrl urlObj = new ParsedUrl(instanceUrl);
            if (StringUtil.isNullOrEmpty(urlObj.getHost())) {
                throw ErrorFactory.create(327683, "The domain of the URL cannot be NULL.", new Object[0]);
            }
            return StringUtil.replaceAll(urlObj.getUrl(), "/+$", "");
        } catch (CatalogException e) {
            throw e;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e, 327683,
                    "Invalid or malformed instance URL.", new Object[0]);
        }
    }

    /**
     * A null list means no restriction. Matching is case-insensitive against each comma-separated
     * item, so "1.0,2.0" accepts "2.0" but rejects "2". The error names the property and the
     * rejected value.
     */
    private static void validateAllowedValues(final String propertyName,
            final String value, final String allowedValues) throws CatalogException {
        if (allowedValues != null) {
            boolean valid = false;
            for (final String item : StringUtil.split(allowedValues, ",")) {
                valid = (valid || StringUtil.equalsIgnoreCase(item, value));
            }
            if (!valid) {
                throw ErrorBuilder.build(327683,
                        "The specified value: [{0}] is not valid for property: [{1}].", value,
                        propertyName);
            }
        }
    }

    /**
     * Only configureOAuth2 reads these values, so they must be set before configure() runs.
     */
    public void setCallback(String verifier, String token, final boolean useCDataCallback) {
        oauthVerifier = verifier;
        oauthToken = token;
        this.useCDataCallback = useCDataCallback;
    }

    /**
     * Optional shared properties are copied before dispatch, and each is skipped when absent.
     * OAuthVersion is additionally restricted to "1.0" or "2.0".
     */
    public void configure() throws CatalogException {
        applyProperty("OAuthVersion", false, false, "1.0,2.0");
        applyProperty("UseClientSidePaging", false, false);
        applyProperty("UseSimpleNames", false, false);
        applyProperty("UseDisplayNames", false, false);
        applyProperty("SupportNativeDataType", false, false);
        applyProperty("_userconnection", false, false);
        applyProperty("IncludeCustomFields", false, false);
        // Read from sink rather than props, so the OAuth paths get the url the constructor already
        // normalized, or null when only a cloud id was given.
        final String url = sink.get("url");
        if (authType == AuthType.ANONYMOUS) {
            configureAnonymous();
        } else if (authType == AuthType.BASIC) {
            configureBasic();
        } else if (authType == AuthType.API_TOKEN) {
            configureApiToken();
        } else if (authType == AuthType.OAUTH1) {
            configureOAuth1(url);
        } else if (authType == AuthType.OAUTH2) {
            configureOAuth2(url);
        } else if (authType == AuthType.SSO) {
            configureSso();
        } else if (authType == AuthType.LDAP) {
            configureLdap();
        } else if (authType == AuthType.PAT) {
            configurePat();
        } else {
            throw ErrorFactory.create(327683,
                    "Missing credentials for authentication. Please specify User and ApiToken for " +
                            "basic authentication or OAuthClientId and Certificate Location for OAuth1 authentication.",
                    new Object[0]);
        }
    }

    private void configureAnonymous() throws CatalogException {
        sink.put("authscheme", "Anonymous");
    }

    /**
     * The PAT is required, and it is written both under its own key and as the generic token.
     */
    private void configurePat() throws CatalogException {
        String pat = props.get("PAT");
        if (StringUtil.isNullOrEmpty(pat)) {
            throw ErrorFactory.create(327683,
                    "To authenticate using the PAT AuthScheme, the PAT property is required.",
                    new Object[0]);
        }
        applyProperty("PAT", true, false);
        sink.put("token", pat);
        sink.put("authscheme", "PAT");
    }

    /**
     * LDAP is sent as the Basic scheme, with user and password both mandatory.
     */
    private void configureLdap() throws CatalogException {
        sink.put("authscheme", "Basic");
        applyProperty("user", true, false);
        applyProperty("password", true, false);
    }

    /**
     * Cloud instances need an ApiToken and delegate to configureApiToken, which may replace url
     * and overwrite user and password. Server instances need a password instead.
     */
    private void configureBasic() throws CatalogException {
        sink.put("authscheme", "Basic");
        applyProperty("user", true, false);

        if (isCloud) {
            if (StringUtil.isNullOrEmpty(props.get("ApiToken")))
                throw ErrorFactory.create(327683,
                        "Based on the actual configuration you're trying to connect to a {0} instance. To authenticate with Atlassian Basic Auth: User and {1} properties are required.",
                        new Object[]{"cloud", "ApiToken"});
            configureApiToken();
        } else {
            String password = props.get("password");
            if (StringUtil.isNullOrEmpty(password))
                throw ErrorFactory.create(327683,
                        "Based on the actual configuration you're trying to connect to a {0} instance. To authenticate with Atlassian Basic Auth: User and {1} properties are required.",
                        new Object[]{"server", "password"});
            // A password already present in sink is kept, matching the precedence rule of
            // applyPropertyMapping.
            if (StringUtil.isNullOrEmpty(sink.get("password")))
                sink.put("password", password);
        }
    }

    /**
     * Two modes are selected by ApiTokenType. With "Bearer", only a token is produced and
     * authscheme is left as the caller set it. Any other type uses Basic credentials, and on cloud
     * it points url at the API gateway.
     */
    private void configureApiToken() throws CatalogException {
        String apiToken = props.get("ApiToken");

        if (StringUtil.equalsIgnoreCase(props.get("ApiTokenType"), "Bearer")) {
            if (StringUtil.isNullOrEmpty(apiToken))
                throw ErrorFactory.create(327683,
                        "To authenticate using the ApiToken AuthScheme with token type 'Bearer'," +
                                " at least the ApiToken property is required.",
                        new Object[0]);
            String user = props.get("user");
            // With user "u" and token "t", the token becomes the Base64 encoding of "u:t". With no
            // user, the raw token is used.
            String token = StringUtil.isNullOrEmpty(user) ? apiToken : StringUtil.encodeBase64(user + ":" + apiToken);
            sink.put("token", token);
        } else {
            if (isCloud) {
                setCloudIdProperty();
                // On cloud, the site url is replaced by the product API url built from the
                // resolved cloud id.
                sink.put("url", buildApiUrl(sink.get("cloudId"), product));
            }
            sink.put("authscheme", "Basic");
            String user = props.get("user");
            if (StringUtil.isNullOrEmpty(apiToken) || StringUtil.isNullOrEmpty(user)) {
                throw ErrorFactory.create(327683,
                        "To authenticate using the ApiToken AuthScheme with token type 'Basic'," +
                                " both the User and ApiToken properties are required.",
                        new Object[0]);
            }
            sink.put("user", user);
            sink.put("password", apiToken);
        }
    }

    private void configureOAuth2(final String url) throws CatalogException {
        // May store null when no cloud id is known yet.
        sink.put("cloudId", readCloudId(props));
        sink.put("UseCDataCallback", StringUtil.fromBoolean(useCDataCallback));
        OAuthSettings.applyOAuth2(props, sink, oauthVerifier, oauthToken);
        if (isCloud) {
            sink.put("authorize_url", "https://auth.atlassian.com/authorize");
            sink.put("access_token_url", "https://auth.atlassian.com/oauth/token");
        } else {
            sink.put("authorize_url", url + "/rest/oauth2/latest/authorize");
            sink.put("access_token_url", url + "/rest/oauth2/latest/token");
        }
    }

    /**
     * Certificate store and type are mandatory, while subject and password are optional. The
     * endpoints are then derived from url.
     */
    private void configureOAuth1(final String url) throws CatalogException {
        applyProperty("CertificateStore", true, false);
        applyProperty("CertificateStoreType", true, false);
        applyProperty("CertificateSubject", false, false);
        applyProperty("CertificatePassword", false, false);
        OAuthSettings.applyOAuth1(props, sink, null, null);
        setOAuth1Urls(sink, url);
    }

    /**
     * All three OAuth 1 endpoints sit under "/plugins/servlet/oauth" on the given base url.
     */
    protected static void setOAuth1Urls(final DataSource sink, final String url)
            throws CatalogException {
        sink.put("authorize_url", url + "/plugins/servlet/oauth/authorize");
        sink.put("request_token_url", url + "/plugins/servlet/oauth/request-token");
        sink.put("access_token_url", url + "/plugins/servlet/oauth/access-token");
    }

    /**
     * "ssoScheme" is true when authscheme is OKTA or CROWD. In that
     * case the generic user, password and scheme are mapped into the SSO keys.
     */
    private void configureSso() throws CatalogException {
        // When usesso alone triggered SSO, the authscheme is neither OKTA nor CROWD, so the SSO
        // keys are copied as given instead of being mapped from the generic ones.
        final String ssoProvider = props.get("authscheme");
        boolean ssoScheme =
                (StringUtil.equalsIgnoreCase(ssoProvider, "OKTA") || StringUtil.equalsIgnoreCase(ssoProvider, "CROWD"));
        if (ssoScheme) {
            sink.put("usesso", "true");
            applyPropertyMapping("SSOProvider", "authscheme", false, false, null);
            applyPropertyMapping("SSOUser", "user", false, false, null);
            applyPropertyMapping("SSOPassword", "password", false, false, null);
        } else {
            applyProperty("usesso", false, false);
            applyProperty("SSOProvider", false, false);
            applyProperty("SSOUser", false, false);
            applyProperty("SSOPassword", false, false);
        }
        applyProperty("SSOLoginUrl", false, false);
        applyProperty("SSOExchangeUrl", false, false);
        applyProperty("SamlInstant", false, false);

        // The pairs are written verbatim and may overwrite keys set above. Any exception from
        // parsing or writing is discarded, which leaves the earlier keys in place.
        try {
            String value = props.get("SSOProperties");
            final NameValue[] additionalProperties = SchemaLookup.parseProperties(value);
            for (final NameValue property : additionalProperties) {
                sink.put(property.name, property.getValue());
            }
        }
        catch (Exception ignore) {}
    }

    /**
     * Also records the chosen enum name, e.g. "API_TOKEN", under authType in sink.
     */
    public static AuthType resolveAuthType(DatabaseHandle props, DataSource sink)
            throws CatalogException {
        AuthType authType = detectAuthType(props);
        sink.put("authType", authType.toString());
        return authType;
    }

    /**
     * SSO wins first, whether from an OKTA or CROWD authscheme or usesso set to true. Next come
     * explicit scheme names, compared case-insensitively. Any other or missing authscheme is
     * inferred: a user plus a password or an ApiToken gives BASIC. Otherwise an oauthclientid
     * gives OAuth, and the result stays OAUTH2 when none of these apply.
     */
    public static AuthType detectAuthType(DatabaseHandle props) throws CatalogException {
        AuthType authType = AuthType.OAUTH2;
        final String authscheme = props.get("authscheme");
        // "OAuth" maps to version 1 only when OAuthVersion is exactly "1.0", ignoring case. Every
        // other value gives OAUTH2.
        final AuthType oauth =
                StringUtil.equalsIgnoreCase(props.get("OAuthVersion"), "1.0") ? AuthType.OAUTH1 : AuthType.OAUTH2;
        boolean isSso = StringUtil.equalsIgnoreCase(authscheme, "OKTA") || StringUtil.equalsIgnoreCase(authscheme, "CROWD")
                || StringUtil.toBoolean(props.get("usesso"), false);
        if (isSso) {
            authType = AuthType.SSO;
        } else if (StringUtil.equalsIgnoreCase(authscheme, "OAuth")) {
            authType = oauth;
        } else if (StringUtil.equalsIgnoreCase(authscheme, "Basic")) {
            authType = AuthType.BASIC;
        } else if (StringUtil.equalsIgnoreCase(authscheme, "ApiToken")) {
            authType = AuthType.API_TOKEN;
        } else if (StringUtil.equalsIgnoreCase(authscheme, "LDAP")) {
            authType = AuthType.LDAP;
        } else if (StringUtil.equalsIgnoreCase(authscheme, "PAT")) {
            authType = AuthType.PAT;
        } else if (StringUtil.equalsIgnoreCase(authscheme, "Anonymous")) {
            authType = AuthType.ANONYMOUS;
        } else if (StringUtil.isNullOrEmpty(props.get("user"))
                || (StringUtil.isNullOrEmpty(props.get("password")) && StringUtil.isNullOrEmpty(props.get("ApiToken")))) {
            if (!StringUtil.isNullOrEmpty(props.get("oauthclientid"))) {
                authType = oauth;
            }
        } else {
            authType = AuthType.BASIC;
        }
        return authType;
    }

    /**
     * Loads the OAuth 1 client id, secret, certificate settings and access token from props into
     * signer, then signs the given url and method.
     */
    protected static String buildOAuthSignature(final ConnectionProperties props,
            final OAuthClient signer, final String url, final String httpMethod) throws CatalogException {
        signer.setOAuthVersion(1);
        signer.setClientId(props.get("oauthclientid"));
        signer.setClientSecret(props.get("oauthclientsecret"));
        signer.setCertStore(props.get("CertificateStore"));
        signer.setCertStoreType(props.get("CertificateStoreType"));
        signer.setCertPassword(props.get("CertificatePassword"));
        signer.setCertSubject(props.get("CertificateSubject"));
        signer.setAccessToken(props.get("oauthaccesstoken"));
        return OAuthSigner.sign(signer, url, httpMethod);
    }

    private void applyProperty(String propertyName, boolean required, boolean isUrl)
            throws CatalogException {
        applyProperty(propertyName, required, isUrl, null);
    }

    private void applyProperty(String propertyName, boolean required, boolean isUrl,
            final String allowedValues) throws CatalogException {
        applyPropertyMapping(propertyName, propertyName, required, isUrl, allowedValues);
    }

    /**
     * Acts only when the source property is non-empty. An existing sink value wins over props, so
     * a value written earlier survives. Normalization and validation apply to whichever value
     * wins, and errors name the source property. An empty source throws only when required, and
     * otherwise leaves sink untouched.
     */
    private void applyPropertyMapping(String outputName, String sourceName, boolean required,
            boolean isUrl, final String allowedValues) throws CatalogException {
        if (!StringUtil.isNullOrEmpty(props.get(sourceName))) {
            String v =
                    StringUtil.isNullOrEmpty(sink.get(outputName)) ? props.get(sourceName) : sink.get(outputName);
            if (isUrl) {
                v = normalizeInstanceUrl(v);
            }
            validateAllowedValues(sourceName, v, allowedValues);
            sink.put(outputName, v);
        } else {
            if (required) {
                throw ErrorBuilder.build(327683,
                        "{0} connection property is required.", sourceName);
            }
        }
    }

    /**
     * Uses a stored or cached id when present, and performs the network lookup otherwise. A
     * fetched id is saved to the cache under "cloudId", where readCloudId finds it on later calls.
     */
    public static String getCloudId(ConnectionProperties props) throws CatalogException {
        String cloudId = readCloudId(props);
        if (StringUtil.isNullOrEmpty(cloudId) == false) {
            return cloudId;
        }
        cloudId = fetchCloudId(props);
        if (StringUtil.isNullOrEmpty(cloudId)) {
            throw ErrorFactory.create(327683,
                    "Could not find the Cloud Id for the {0} Atlassian site.",
                    new Object[]{normalizeInstanceUrl(props.get("url"))});
        }
        SchemaLookup.put(props.getCache(), "cloudId", cloudId);
        return cloudId;
    }

    private void setCloudIdProperty() throws CatalogException {
        sink.put("cloudId", getCloudId((ConnectionProperties) props));
    }

    /**
     * Requires url. Sends a request with auth scheme "none" to "<url>/_edge/tenant_info", parses
     * the reply strictly as JSON and returns the trimmed value at "/json/cloudId".
     */
    private static String fetchCloudId(DatabaseHandle props) throws CatalogException {
        String instanceUrl = props.get("url");
        if (StringUtil.isNullOrEmpty(instanceUrl))
            throw ErrorBuilder.build(327683,
                    "{0} connection property is required.", "url");
        instanceUrl = normalizeInstanceUrl(instanceUrl);

        ApiRequest apiRequest = createRequest(props);
        apiRequest.setAuthScheme("none");
        apiRequest.setUrl(instanceUrl + "/_edge/tenant_info");
        RestRequest request = new RestRequest(apiRequest);
        RestClient client = new RestClient();
        final String output = client.send(request);
        JsonPathReader edge = new JsonPathReader();
        edge.setStrict(true);
        edge.setInput(output);
        edge.parse();
        edge.setPath("/json/cloudId");
        final String cloudId = StringUtil.trimValue(edge.getValue(), true);
        return cloudId;
    }

    /**
     * Lookup order is the cloudId property, then "_persist_cloudId", then the cache. The result is
     * null or empty when none of them holds a value.
     */
    public static String readCloudId(DatabaseHandle props) throws CatalogException {
        if (StringUtil.isNullOrEmpty(props.get("cloudId")) == false) {
            return props.get("cloudId");
        } else if (StringUtil.isNullOrEmpty(props.get("_persist_cloudId")) == false) {
            return props.get("_persist_cloudId");
        } else {
            return (String) SchemaLookup.get(((ConnectionProperties) props).getCache(), "cloudId");
        }
    }

    public static String buildApiBaseUrl(ConnectionProperties props, Product product)
            throws CatalogException {
        return props.atGateway(buildApiUrl(getCloudId(props), product));
    }

    public static String buildApiUrl(String cloudId, Product product) throws CatalogException {
        if (StringUtil.isNullOrEmpty(cloudId)) {
            throw ErrorFactory.create(327683,
                    "Cloud ID could not be found. Please specify it using the CloudId property or set the URL property to your Atlassian instance.",
                    new Object[0]);
        }
        return StringUtil.format("https://api.atlassian.com/ex/{0}/{1}", true,
                new Object[]{productName(product), cloudId});
    }

    /**
     * Only CONFLUENCE maps to "confluence". Every other value, including null, yields "jira".
     */
    public static String productName(Product product) {
        if (product == Product.CONFLUENCE) {
            return "confluence";
        }
        return "jira";
    }

    /**
     * Copies props into a fresh data source, so settings on the request, such as the "none" auth
     * scheme, are not written back to the caller's props.
     */
    protected static ApiRequest createRequest(DatabaseHandle props) throws CatalogException {
        final DataSource local = new DataSourceFactory().create();
        SchemaLookup.copyProperties(local, props);
        return new ApiRequest(local, props.getSession());
    }
}
