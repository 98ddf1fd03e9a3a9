/*
 * Holds a retry packet's token and trailing checksum. decode splits the bytes after the header
 * into the token and a final 16-byte checksum, and records the header and token bytes as payload.
 * encode writes the header, token and checksum back out.
 */
package ZaltaFen;

class RetryPacket extends Packet
{
	private byte[] payload;
	private byte[] token;
	private byte[] checksum;
	
	public RetryPacket(long version)
	{
		payload = SharedConstants.EMPTY_BYTES;
		token = SharedConstants.EMPTY_BYTES;
		checksum = SharedConstants.EMPTY_BYTES;
		
		// The header byte depends on the version value.
		headerByte = (version == 1798521807L ? 192 : 240);
		setVersion(version);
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
	public void encode(PacketBuffer buffer, PacketContext context)
	{
		writeHeader(buffer);
		
		buffer.writeBytes(token);
		buffer.writeBytes(checksum);
		// Size is taken from the buffer position after writing, so the buffer is expected to start
		// at this packet.
		size = buffer.position();
	}
	
	@Override
	public void decode(PacketBuffer buffer, PacketContext context)
	{
		int offset = buffer.position();
		
		readHeader(buffer);
		// Everything except the trailing 16 bytes is the token.
		token = buffer.readBytes(buffer.remaining() - 16);
		// Payload spans from the packet start through the end of the token, leaving out the
		// checksum.
		payload = buffer.copyBytes(offset, buffer.position() - offset);
		checksum = buffer.readRemaining();
		size = (buffer.position() - offset);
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
