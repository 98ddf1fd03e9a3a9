package ZaltaFen;

class RetryPacket extends Packet
{
	private byte[] payload;
	private byte[] token;
	private byte[] checksum;
	
	public RetryPacket(long magic)
	{
		payload = SharedConstants.EMPTY_BYTES;
		token = SharedConstants.EMPTY_BYTES;
		checksum = SharedConstants.EMPTY_BYTES;
		
		// The header byte depends on the version value.
		headerByte = (magic == 1798521807L ? 192 : 240);
		setVersion(magic);
	}
	
	public byte[] getPayload()
	{
		return payload;
	}
	
	public byte[] getToken()
	{
		return token;
	}
	
	public byte[] getChecksum()
	{
		return checksum;
	}
	
	@Override
	public void encode(PacketBuffer process, PacketContext transfer)
	{
		writeHeader(process);
		
		process.writeBytes(token);
		process.writeBytes(checksum);
		size = process.position();
	}
	
	@Override
	public void decode(PacketBuffer process, PacketContext transfer)
	{
		int offset = process.position();
		
		readHeader(process);
		// Everything except the trailing 16 bytes is the token.
		token = process.readBytes(process.remaining() - 16);
		payload = process.copyBytes(offset, process.position() - offset);
		checksum = process.readRemaining();
		size = (process.position() - offset);
	}
	
	@Override
	public String toString()
	{
		java.lang.StringBuilder sb = new java.lang.StringBuilder();
		sb.append("[RETRY      ] ");
		appendDescription(sb);
		sb.append(", Token(" + HexUtil.toHex(token) + ")");
		return sb.toString();
	}		 
}
