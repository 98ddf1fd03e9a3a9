package ZaltaFen;

/**
 * Told of the events of a result reader.
 */
interface ReaderListener
{
	/**
	 * Any exception thrown here passes to the reader raising the event.
	 */
	void onEvent(Object event) throws Exception;
}
