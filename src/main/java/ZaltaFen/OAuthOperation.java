/*
 * Runs one of the OAuth 2.0 operations, taking its inputs from the output record and connection
 * properties. AuthConfigurator fills a DataSource with the client id, client secret, scope and
 * endpoint URLs. The authorization-URL operation builds a query string from these values and
 * commits one row. Every other operation name posts a JSON token request, as a refresh or as a
 * code exchange, and copies the returned token fields into one row.
 */
package ZaltaFen;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The OAuth 2.0 operations: getoauthauthorizationurl gives the URL where the user grants access;
 * getoauthaccesstoken trades the code (the Verifier input) for tokens; refreshoauthaccesstoken
 * trades the OAuthRefreshToken input for new ones. The sign-in endpoints are those AuthConfigurator
 * sets; a GatewayUrl property puts another host (a local test server, say) in their place.
 */
public class OAuthOperation implements ImportAction {
    @Override
    public void process(ConnectionProperties connection, ImportRequest request, ConnectionFactory factory) throws EvaluationException {
        JsonRecord output = factory.getRecord();
        // A missing operation name becomes "", and any name besides the two checked below takes
        // the code-exchange path.
        String operation = StringUtil.defaultIfEmpty(output.getValue("operationname"), "").toLowerCase();
        String verifier = output.getValue("Verifier");
        // The record's value comes first, with the connection property as the fallback.
        String refreshToken = StringUtil.defaultIfEmpty(output.getValue("OAuthRefreshToken"), connection.getProperty("OAuthRefreshToken"));
        String callback = StringUtil.defaultIfEmpty(output.getValue("CallbackURL"), connection.getProperty("CallbackURL"));
        String state = output.getValue("State");
        DataSource sink = new DataSource();
        AuthConfigurator auth = new AuthConfigurator(output, connection, sink, AuthConfigurator.Product.JIRA);
        auth.setCallback(verifier, null, false);
        // The sink values read below exist only after configure has run, so these two calls must
        // come first.
        auth.configure();
        String clientId = sink.get("OAuthClientId");
        if (operation.equals("getoauthauthorizationurl")) {
            // The audience is the host of the API URL built with "-", and every value is
            // URL-encoded; the endpoint goes through atGateway, so GatewayUrl can replace its
            // host.
            output.setValue("URL", connection.atGateway(sink.get("authorize_url")) + "?audience=" + encode(URI.create(AuthConfigurator.buildApiUrl("-", AuthConfigurator.Product.JIRA)).getHost()) + "&client_id=" + encode(clientId)
                    + "&scope=" + encode(sink.get("Scope")) + "&redirect_uri=" + encode(callback)
                    + "&state=" + encode(state) + "&response_type=code&prompt=consent");
            output.commitRow();
            return;
        }
        QueryBuilder body = new QueryBuilder();
        boolean refresh = operation.equals("refreshoauthaccesstoken");
        // Refresh sends refresh_token; every other operation sends the verifier as the code,
        // together with the redirect URI.
        body.add("/json/grant_type", refresh ? "refresh_token" : "authorization_code", WriteMode.STRING);
        body.add("/json/client_id", clientId, WriteMode.STRING);
        body.add("/json/client_secret", sink.get("OAuthClientSecret"), WriteMode.STRING);
        if (refresh) {
            body.add("/json/refresh_token", refreshToken, WriteMode.STRING);
        } else {
            body.add("/json/code", verifier, WriteMode.STRING);
            body.add("/json/redirect_uri", callback, WriteMode.STRING);
        }
        // The request is posted to the token endpoint, with error_description named as the error
        // path.
        RequestUrl url = SchemaFactory.createRequest(connection);
        url.setUrl(connection.atGateway(sink.get("access_token_url")));
        url.setContentType("application/json");
        url.addErrorPath("/json/error_description");
        ApiCall call = new ApiCall(url, null);
        call.setBody(body.toString());
        JsonNavigator reply = new JsonNavigator();
        reply.setInput(call.request("POST"));
        reply.parse();
        String[][] fields = {{"access_token", "OAuthAccessToken"}, {"refresh_token", "OAuthRefreshToken"}, {"expires_in", "ExpiresIn"}};
        for (String[] field : fields) {
            // A field absent from the reply is skipped. For example, a reply without refresh_token
            // sets only OAuthAccessToken and ExpiresIn.
            if (reply.hasPath("/json/" + field[0])) {
                reply.selectPath("/json/" + field[0]);
                output.setValue(field[1], reply.getValue());
            }
        }
        output.commitRow();
    }

    /**
     * Null or empty becomes "" before encoding, so a missing state still appears as "state=".
     */
    private static String encode(String s) {
        return URLEncoder.encode(StringUtil.defaultIfEmpty(s, ""), StandardCharsets.UTF_8);
    }
}
