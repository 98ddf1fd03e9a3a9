package ZaltaFen;

/**
 * One layer of a connection; each layer hands on to the next one below it.
 */
public class ConnectionLayer
{
	/**
	 * Set by ConnectionProperties.addLayer; null in the lowest layer.
	 */
	ConnectionLayer next;

	public ConnectionLayer getNext()
	{
		return next;
	}
}
