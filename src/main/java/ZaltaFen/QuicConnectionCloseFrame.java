/*
 * Models a QUIC CONNECTION_CLOSE frame in its two forms. Type 0x1c reports transport errors and
 * carries the type of the frame that caused the error; 0x1d reports application errors and does
 * not. decode reads the fields that follow the type, while encode writes the type itself and then
 * the fields. getDescription and toString turn the error into readable text, and the frame is
 * never ack-eliciting.
 */
package ZaltaFen;

class QuicConnectionCloseFrame extends Frame {

    /**
     * errorCode and frameType stay 0 and reason stays null until decode fills them.
     */
    public QuicConnectionCloseFrame(int type) {
        super();

        this.type = type;
    }

    public QuicConnectionCloseFrame(int type, long errorCode, String reason, int frameType) {
        super();

        this.type = type;
        this.errorCode = errorCode;
        this.frameType = frameType;
        // The reason is kept as bytes, and getDescription and toString decode it back for display.
        this.reason = ByteHelper.toBytes(reason);
    }

    public long errorCode;
    public int frameType;
    public byte[] reason;

    @Override
    public void decode(PacketBuffer buffer) {
        errorCode = buffer.readVarLong();

        // Only the transport form carries the frame type. For 0x1d, frameType keeps its previous
        // value.
        if (type == 0x1c) {
            frameType = (int)buffer.readVarLong();
        }

        // The length is read as a varint and narrowed to int before that many bytes are read.
        int reasonLength = (int)buffer.readVarLong();
        reason = buffer.readBytes(reasonLength);
    }

    @Override
    public void encode(PacketBuffer buffer) {
        // Any type other than 0x1d is written as 0x1c, so a frame built with another type value
        // goes out as a transport close.
        if (type == 0x1d) {
            // application error
            buffer.writeVarInt(0x1d);
            buffer.write(errorCode);
            buffer.write(reason);
        }
        else {
            // QUIC error
            buffer.writeVarInt(0x1c);
            buffer.write(errorCode);
            buffer.write((long) frameType);
            buffer.write(reason);
        }
    }

    @Override
    public boolean isAckEliciting() {
        return false;
    }

    public String getDescription() {
        // A non-empty reason always takes priority over the code-based text.
        if (reason != null && reason.length > 0) {
            return ByteHelper.decodeText(reason);
        }

		// Only transport codes are translated; application codes get a fixed fallback.
		if (type != 0x1c) {
			return "No error description";
		}

		// Codes 0x100 to 0x1ff carry a TLS alert in the low byte. For example, 0x128 becomes alert
		// 0x28 and is named by Bouncy Castle.
		if (errorCode >= 0x100 && errorCode <= (0x100 + 0xff)) {
			return org.bouncycastle.tls.AlertDescription.getName((short)(errorCode - 0x100));
		}

        if (errorCode == 0) {
            return "No error";
        }
		else if (errorCode == 1) {
            return "Implementation error";
        }
        else if (errorCode == 2) {
            return "Server refuses a connection";
        }
        else if (errorCode == 3) {
            return "Flow control error";
        }
        else if (errorCode == 4) {
            return "Too many streams opened";
        }
        else if (errorCode == 5) {
            return "Frame received in invalid stream state";
        }
        else if (errorCode == 6) {
            return "Change to final size";
        }
        else if (errorCode == 7) {
            return "Frame encoding error";
        }
        else if (errorCode == 8) {
            return "Error in transport parameters";
        }
        else if (errorCode == 9) {
            return "Too many connection IDs received";
        }
        else if (errorCode == 10) {
            return "Generic protocol violation";
        }
        else if (errorCode == 11) {
            return "Invalid Token received";
        }
        else if (errorCode == 12) {
            return "Application error";
        }
        else if (errorCode == 13) {
            return "CRYPTO data buffer overflowed";
        }
        else if (errorCode == 14) {
            return "Invalid packet protection update";
        }
        else if (errorCode == 15) {
            return "Excessive use of packet protection keys";
        }
        else if (errorCode == 16) {
            return "No viable network path exists";
        }
        else {
            return "Unknown QUIC error";
        }
	}

    @Override
    public String toString() {
        String s = "CONN_CLOSE(" + (type == 0x1c ? "QUIC" : "Application") + "): (ErrCode: " + errorCode;
        // A frameType of 0 is left out, which also hides it for application closes.
        if (frameType > 0) {
            s += ", FrameType: " + frameType;
        }

        // Without a reason the text falls back to getDescription. For example, type 0x1c with code
        // 3 gives "CONN_CLOSE(QUIC): (ErrCode: 3 Description: Flow control error)".
        if (reason != null && reason.length > 0) {
            s += ", Reason: " + ByteHelper.decodeText(reason);
        }
        else {
            s += " Description: " + getDescription();
        }

        s += ")";

        return s;
    }

}
