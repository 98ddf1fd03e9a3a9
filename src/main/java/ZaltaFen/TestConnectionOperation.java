package ZaltaFen;

/**
 * Tests the connection: the object schemas of the workspace can be read with its credentials.
 */
public class TestConnectionOperation implements ImportAction {
    @Override
    public void process(ConnectionProperties connection, ImportRequest request, ConnectionFactory factory) throws EvaluationException {
        RequestUrl url = AssetsRequestUtils.createApiRequest(connection, "objectschema/list", false, true);
        ApiCall call = new ApiCall(url, null);
        call.setListener(new LogListener(connection.getLogger()));
        call.request("GET");
        JsonRecord output = factory.getRecord();
        output.setValue("Status", "Success");
        output.commitRow();
    }
}
