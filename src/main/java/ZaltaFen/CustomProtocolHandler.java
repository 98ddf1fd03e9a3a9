package ZaltaFen;

import java.util.Vector;

/// <summary>
/// Log driver that passes each message on to a listener.
/// </summary>
class CustomProtocolHandler extends LogDriverBase
{
	private LogListener listener;

    /// <param name="id">Log ID.</param>
    /// <param name="protocol">Protocol string starting with CUSTOM://.</param>
    /// <param name="properties">Properties.</param>
    /// <param name="listener">Listener that receives the messages.</param>
	public CustomProtocolHandler(String id, String protocol, Vector properties, LogListener listener)
	{
		super(id, protocol, properties);

		String protocolStr = protocol.substring("CUSTOM://".length());

		String moniker = "";
		// The moniker is only a local value and is not used after this.
		if (protocolStr.length() == 0)
			moniker = "Acme";

		this.listener = listener;
	}
    

    /// <summary>
    /// Passes a message to the listener, if there is one.
    /// </summary>
    /// <param name="verbosity">The verbosity value that is associated with
    /// the message.</param>
    /// <param name="message">The message.</param>
	@Override
	protected void writeLog(int verbosity, String message, boolean encrypted) throws Exception
	{
		// Messages are dropped when there is no listener; the encrypted flag is ignored.
		if (this.listener != null)
			this.listener.onMessage(verbosity, message);
	}    


    /// <summary>
    /// Stub.
    /// </summary>
	@Override
	protected void flush() throws Exception
	{
	}

    /// <summary>
    /// Stub.
    /// </summary>
	@Override
	protected void close() throws Exception
	{
	}
}
