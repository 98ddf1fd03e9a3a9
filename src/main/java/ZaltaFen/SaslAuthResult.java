package ZaltaFen;

class SaslAuthResult extends PacketReaderBase
{
	public int getSaslCode()
	{
		// valid codes run from 0 to 4
		int i = toInt(getField(0));
		// Any code outside 0 to 4 raises error 600 and is not returned.
		if (i >= 0 && i <= 4)
		{
			return i;
		}
		else
		{
			throw new AuthException(600, "Invalid SASL Code.");
		}
	}
}
