/*
 * Extends the base entry with a Context given at construction and held privately.
 */
package ZaltaFen;

class BoundEntry extends EntryBase
{
	private Context handler;
	
	public BoundEntry(Object address, Object packet, Context handler)
	{
		super(address, packet);

		this.handler = handler;
	}
}
