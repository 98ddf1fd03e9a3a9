/*
 * Parses the first packet field as a SASL code, throwing AuthException 600 for any other value.
 */
package ZaltaFen;

class SaslAuthResult extends PacketReaderBase
{
	public int getSaslCode()
	{
		// valid codes run from 0 to 4
		int code = toInt(getField(0));
		if (code >= 0 && code <= 4)
		{
			return code;
		}
		else
		{
			throw new AuthException(600, "Invalid SASL Code.");
		}
	}
}
