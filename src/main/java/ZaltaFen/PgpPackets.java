/*
 * Creates, parses and writes OpenPGP packets. createPacket turns a header byte into an object of
 * the matching packet class. parsePacketRange walks a byte array, reading each header, its length
 * fields and its body, joins partial-length chunks, and appends one packet per header to the
 * caller's Vector. parseStreamPackets reads one packet from a ByteReader: it either loads the
 * whole body or, for streamed packets, only the header, and hands the reader to the packet.
 * writePacketRange serializes packets back with new- or old-format headers.
 */
package ZaltaFen;

import java.util.Vector;

public class PgpPackets {

    /**
     * Returns null for tags outside 1..21; tags 15 and 16 fall through to a plain PgpPacket
     * that keeps the raw tag.
     */
    public static PgpPacket createPacket(byte headerTag) {
        // Bit 6 of the header byte selects the new packet format.
        boolean isNewFormat = PgpUtil.isBitSet(headerTag, 6);
        int packetTag = PgpUtil.getPacketTag(headerTag);
        PgpPacket result = null;

        if (packetTag <= 0 || packetTag >= 0x16) {
            result = null;
        } else {
        	switch (packetTag) {
	        	case 1:
	        		result = new PublicKeyEncryptedSessionKeyPacket();
	        	break;
	        	case 2:
	        		result = new SignaturePacket();
	        	break;
	        	case 3:
	        		result = new SymmetricKeyEncryptedSessionKeyPacket();
	        	break;
	        	case 4:
	        		result = new OnePassSignaturePacket();
	        	break;
	        	case 5:
	        		result = new SecretKeyPacket();
	        	break;
	        	case 6:
	        		result = new PublicKeyPacket();
	        	break;
	        	case 7:
	        		result = new SecretSubkeyPacket();
	        	break;
	        	case 8:
	        		result = new CompressedDataPacket();
	        	break;
	        	case 9:
	        		result = new SymmetricallyEncryptedDataPacket();
	        	break;
	        	case 10:
	        		result = new MarkerPacket();
	        	break;
	        	case 11:
	        		result = new LiteralDataPacket();
	        	break;
	        	case 12:
	        		result = new TrustPacket();
	        	break;
	        	case 13:
	        		result = new UserIdPacket();
	        	break;
	        	case 14:
	        		result = new PublicSubkeyPacket();
	        	break;
	        	case 17:
	        		result = new UserAttributePacket();
	        	break;
	        	case 18:
	        		result = new SymmetricallyEncryptedIntegrityProtectedDataPacket();
	        	break;
	        	case 19:
	        		result = new ModificationDetectionCodePacket();
	        	break;
	        	case 20:
	        		result = new AeadEncryptedDataPacket();
	        	break;
	        	case 21:
	        		result = new PaddingPacket();
	        	break;
	        	default:
	        		result = new PgpPacket();
	        		result.setTag(packetTag);
	        	break;
	        }

            // Set on every packet created, so the parsers and writePacketRange know which length
            // encoding it uses.
            result.setNewFormat(isNewFormat);
        }

        return result;
    }

    public static boolean isEmptyBody(PgpPacket packet) {
        // Zero and negative sizes both count as empty.
        return packet.getBodySize() <= 0;
    }

    public static void parsePackets(Vector packets, byte[] bytes, int size) throws AuthException {
        parsePacketRange(packets, bytes, 0, size);
    }

    public static void parsePacketRange(Vector packets, byte[] bytes, int offset, int length) throws AuthException {
        PgpPacket packet = null;
        ByteBuffer buffer = null;
        byte[] rawHeader = null;
        byte headerTag = 0;
        long bodyLength = 0;

        int maxPos = (offset + length);
        int pos = offset;

        // When the array is null or shorter than offset + length, nothing is parsed and no error
        // is raised.
        if ((bytes == null) || (PgpUtil.lengthOf(bytes) < maxPos)) {
            return;
        }
        buffer = new ByteBuffer();
        // Holds the first length octet plus up to four more length bytes; reused for every packet.
        rawHeader = new byte[5];

        while (pos < maxPos) {
            // Cleared for each packet so chunks of one packet do not carry into the next.
            buffer.clear();
            headerTag = bytes[pos++];
            // Every packet header has bit 7 set; otherwise error 105 is raised.
            if (!PgpUtil.isBitSet(headerTag, 7)) {
                throw new AuthException(105, PgpUtil.getErrorMessage(105));
            }
            packet = createPacket(headerTag);
            if (packet == null) {
                throw new AuthException(107, PgpUtil.getErrorMessage(107));
            }
            while (true) {
                // The new format reads its length octet from the data; the old format keeps the
                // length type in the header byte itself.
                rawHeader[0] = packet.isNewFormat() ? bytes[pos++] : headerTag;

                // With true, decodeLength returns how many more length bytes follow; with false,
                // the body length they encode.
                long bodyLengthSize = PgpPacket.decodeLength(rawHeader, packet.isNewFormat(), true);

                for (int i = 0; i < bodyLengthSize; i++) {
                    rawHeader[i + 1] = bytes[pos++];
                }

                bodyLength = PgpPacket.decodeLength(rawHeader, packet.isNewFormat(), false);

                // Checked before the cast to int, which would otherwise wrap.
                if (bodyLength > Integer.MAX_VALUE) {
                    throw new AuthException(105,"Cannot decode PGP Packet: packets larger than 2GB are not supported in memory mode.");
                }

                // A negative old-format length means the body runs to the end of the range.
                if (!packet.isNewFormat() && (bodyLength < 0)) 
                {
                    buffer.append(ByteRanges.slice(bytes, pos, maxPos - pos));
                    pos = maxPos;
                } 
                else 
                {
                    buffer.append(ByteRanges.slice(bytes, pos, (int) bodyLength));
                    pos += (int) bodyLength;
                }
                
                // A new-format partial length means another length header and chunk follow, so the
                // loop keeps appending to buffer; any other length completes the packet.
                if(!packet.isNewFormat() || !PgpPacket.isPartialLength(rawHeader[0]))
                {
                    packet.setBody(buffer.getData(), buffer.size());
                    packets.add(packet);
                    break;
                }
            }
        } 
    }

    public static void parseStreamPackets(ByteReader input, Vector packets) throws AuthException 
    {
        PgpPacket packet = null;
        int firstByte = 0;
        byte headerTag = 0;

        // At end of input nothing is added; only one packet is read per call.
        if ((firstByte = input.read()) > 0) 
        {
        	headerTag = (byte)(firstByte & 0xFF);
            if (!PgpUtil.isBitSet(headerTag, 7)) {
                throw new AuthException(105, PgpUtil.getErrorMessage(105));
            }
            packet = createPacket(headerTag);
            if (packet == null) {
                throw new AuthException(107, PgpUtil.getErrorMessage(107));
            }
            // Added before its body is read, so if a later read fails, the caller's Vector still
            // holds this partly filled packet.
            packets.add(packet);
            
            byte[] rawHeader = new byte[5];
            // Bodies are read in chunks of at most 131072 bytes.
            byte[] bodyBuffer = new byte[131072];

            long bodyLengthSize = 0;
            long bodyLength = 0;
            ByteBuffer buffer = new ByteBuffer();
            // Set while the literal data header is not yet fully read
            boolean headerIncomplete = false;
            
            do 
            {
                if (packet.isNewFormat()) {
                    firstByte = input.read();
                    if (firstByte < 0) {
                        throw new AuthException(105, PgpUtil.getErrorMessage(105));
                    }
                    rawHeader[0] = (byte)firstByte;
                } else {
                    rawHeader[0] = headerTag;
                }

                bodyLengthSize = PgpPacket.decodeLength(rawHeader, packet.isNewFormat(), true);
                
                for (int i = 0; i < bodyLengthSize; i++) {
                    firstByte = input.read();
                    if (firstByte < 0) {
                        throw new AuthException(105, PgpUtil.getErrorMessage(105));
                    }
                    rawHeader[i + 1] = (byte)firstByte;
                }

                bodyLength = PgpPacket.decodeLength(rawHeader, packet.isNewFormat(), false);
                
                if (!packet.isStreamed()) {  // Packet body is read fully into memory
                    int readLen = 0;
                    
                    // A length of -1 reads until the input ends; a known length must be read in
                    // full or error 105 is raised.
                    while (bodyLength > 0 || bodyLength == -1) {
                        readLen = input.read(bodyBuffer, (bodyLength != -1 && bodyLength < 131072) ? (int) bodyLength : 131072);
                        if (readLen > 0) {
                            buffer.append(bodyBuffer, readLen);
                            
                            if (bodyLength != -1) {
                                bodyLength -= readLen;
                            }
                        } else if (bodyLength == -1) 
                        {
                            break;
                        } 
                        else 
                        {
                            throw new AuthException(105, PgpUtil.getErrorMessage(105));
                        }
                    }
                } else {
                    // Streamed packet handling: only the header is read here
                    StreamedPacket streamParent;
                    LiteralDataPacket literalPacket;
                    boolean isPartial = false;
                    streamParent = (StreamedPacket)packet;
                    // The packet keeps the reader, so the rest of its body is read later, outside
                    // this method.
                    streamParent.setInput(input);
                    if (packet.isNewFormat()) {
                        isPartial = PgpPacket.isPartialLength(rawHeader[0]);
                        streamParent.setPartial(isPartial);
                    }

                    // Literal data (tag 11) has a variable header: a fixed part plus an extra
                    // length taken from the header bytes already read.
                    if (packet.getTag() == 11) 
                    {
                        literalPacket = (LiteralDataPacket)packet;
                        if (isPartial) {
                            long headerLength;
                            int readCount;
                            int curCount = buffer.size();
                            // Only the first partial chunk reads the fixed header; later chunks
                            // reuse what buffer already holds.
                            if (curCount == 0) {
                                readCount = input.read(bodyBuffer, streamParent.getHeaderSize());
                                if (readCount != streamParent.getHeaderSize()) {
                                    throw new AuthException(105, PgpUtil.getErrorMessage(105));
                                }
                                buffer.append(bodyBuffer, streamParent.getHeaderSize());
                                curCount = readCount;
                            } else {
                                readCount = 0;
                            }

                            bodyLength -= readCount;
                            headerLength = streamParent.getHeaderSize() + literalPacket.getExtraHeaderLength(buffer.getData());
                            // This gives the data bytes left in the chunk after the header. With a
                            // fixed header of 6 bytes, 10 extra bytes and a 512-byte chunk:
                            // curCount 6, bodyLength 506, headerLength 16, remaining 6 + 506 - 16
                            // = 496, and bodyLength becomes the 10 header bytes still to read.
                            long remaining = curCount + bodyLength - headerLength;
                            
                            if (remaining < 0) {
                                // The header goes past this chunk, so the rest of the chunk is
                                // read into buffer below and the outer loop reads the next length
                                // header.
                                headerIncomplete = true;
                            } 
                            else 
                            {
                                headerIncomplete = false;
                                bodyLength = headerLength - curCount;
                                streamParent.setRemaining(remaining);
                            }
                        } else {
                            if (input.read(bodyBuffer, streamParent.getHeaderSize()) < streamParent.getHeaderSize()) {
                                throw new AuthException(105, PgpUtil.getErrorMessage(105));
                            }
                            // The remaining count is the body length minus the whole header; only
                            // the extra header bytes are read next.
                            streamParent.setRemaining(bodyLength - streamParent.getHeaderSize() - literalPacket.getExtraHeaderLength(bodyBuffer));
                            bodyLength = literalPacket.getExtraHeaderLength(bodyBuffer);
                            buffer.append(bodyBuffer, streamParent.getHeaderSize());
                        }
                    } else {
                        // Other streamed packets read just their fixed header here; the rest stays
                        // in the input.
                        streamParent.setRemaining(bodyLength - streamParent.getHeaderSize());
                        bodyLength = streamParent.getHeaderSize();
                    }

                    int readLen;
                    // Reads exactly bodyLength more bytes; a short read raises error 105.
                    while (bodyLength > 0) 
                    {
                        readLen = input.read(bodyBuffer, (bodyLength != -1 && bodyLength < 131072) ? (int) bodyLength : 131072);
                        if (readLen <= 0) {
                            throw new AuthException(105, PgpUtil.getErrorMessage(105));
                        }
                        buffer.append(bodyBuffer, readLen);
                        bodyLength -= readLen;
                    }
                }
            } while (headerIncomplete || (!packet.isStreamed() && packet.isNewFormat() && PgpPacket.isPartialLength(rawHeader[0])));
            // For streamed packets the body holds only header bytes.
            packet.setBody(buffer.getData(), buffer.size());
        }
    }

    
    public static void writePackets(Vector packets, ByteBuffer buffer) {
        if (packets == null) {
            return;
        }

        // A null Vector writes nothing.
        writePacketRange(packets, 0, packets.size(), buffer);
    }

    public static void writePacketRange(Vector packets, int offset, int length, ByteBuffer buffer) {
        PgpPacket packet = null;

        byte headerTag = 0;
        ByteBuffer body;
        // Reused for every packet through setData.
        body = new ByteBuffer();

        for (int i = offset; packets != null && i < length; i++) {
            packet = (PgpPacket) packets.get(i);            
            headerTag = 0x00;

            // Set PGP tag format
            headerTag |= 0x80;

            body.setData(packet.getBody(), packet.getBodySize());

            if (packet.isNewFormat()) {
                // New packet format
            	headerTag |= 0x40;

                // The new-format tag takes the low six bits.
                headerTag |= (byte) (packet.getTag() & 0x3f);
                buffer.append((byte) (headerTag & 0xff));

                // The new-format length is written by PgpPacket.writeLength.
                PgpPacket.writeLength(buffer, body.size(), false);
                
            } else {
                // Old packet format
                headerTag |= ((packet.getTag() & 0x0f) << 2);

                int bodyLengthSize = 0;

                // The old-format length type goes in the low two bits: 0 for one length byte, 1
                // for two, 2 for four. For example, tag 11 with a 300-byte body gives the header
                // 0x80 | 0x2C | 1 = 0xAD, followed by a two-byte length.
                if (body.size() > 65535) {
                    bodyLengthSize = 4;
                    headerTag |= 2;
                } else if (body.size() > 255) {
                    bodyLengthSize = 2;
                    headerTag |= 1;
                } else {
                    bodyLengthSize = 1;
                }

                buffer.append((byte) (headerTag & 0xff));

                // The length is written in bodyLengthSize bytes by PgpUtil.writeNumber.
                PgpUtil.writeNumber(buffer, body.size(), bodyLengthSize);
            }
            
            // Write packet body
            buffer.append(body.getData(), body.size());
        }
    }

    /**
     * True when the key has an expiration time that is not later than now.
     */
    static boolean isExpired(PgpKey key) {
        // The current time is passed in whole seconds since the Unix epoch.
        return key.isExpiredAt(System.currentTimeMillis() / 1000);
    }
}
