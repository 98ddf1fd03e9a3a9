/*
 * Covers QUIC send-side tracking, receive-side ACK building and several frame and packet encoders.
 * AckTracker is fed sent packets and an ACK to show which packet numbers count as acknowledged,
 * lost or still in flight, and how the RTT sample is taken. ReceiveManager is fed received packets
 * per number space to show ACK deadlines, range building, and release once an ACK is sent. The
 * remaining tests round-trip CONNECTION_CLOSE and Retry packets through PacketBuffer, read a SASL
 * reply built with TypedWriter, and check that DefaultBoundedQueue drops its oldest entry.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class QuicPacketJobsTest {
	static byte[] hex(String s) {
		return HexFormat.of().parseHex(s.replace(" ", ""));
	}

	/**
	 * Wraps one frame in an outgoing packet with the given number space and packet number.
	 */
	static OutgoingPacket packet(int space, long num, Frame f) {
		OutgoingPacket p = new OutgoingPacket(space, num);
		p.getFrames().add(f);
		return p;
	}

	/**
	 * The id set here is what lets removePacketsWithFrame pick out a single packet later.
	 */
	static StreamFrame stream(long id) {
		StreamFrame f = new StreamFrame(0x0a);
		f.streamId = id;
		return f;
	}

	static Vector<Long> nums(Vector<?> packets) {
		Vector<Long> v = new Vector<>();
		for (Object o : packets)
			v.add(((SentPacket) o).packetNumber);
		return v;
	}

	@Test
	void ackAndLossTracking() {
		Vector<Long> acked = new Vector<>(), lost = new Vector<>();
		QuicConnection c = new QuicConnection();
		// The core subclass keeps the base behaviour and also records the packet numbers passed to
		// the ack and loss callbacks.
		c.core = new QuicConnCore() {
			void onPacketsAcked(Vector v) { super.onPacketsAcked(v); acked.addAll(nums(v)); }
			void onPacketsLost(Vector v) { super.onPacketsLost(v); lost.addAll(nums(v)); }
		};
		c.core.traceLoss = c.core.traceRtt = true;
		AckTracker t = new AckTracker(c);
		long before = System.currentTimeMillis();
		for (long n = 1; n <= 8; n++)
			t.onPacketSent(packet(2, n, stream(n == 8 ? 4 : 0)));
		// Receipt is placed 100 ms ahead, so the RTT sample is at least 100 and at most the time
		// since the first send plus that offset.
		long recv = System.currentTimeMillis() + 100;
		AckFrame ack = new AckFrame(0x02);
		// Ranges are low-high pairs, largest first: 5..7 and 1..2.
		ack.ranges = new long[] {5, 7, 1, 2};
		assertTrue(t.onAckReceived(ack, recv));
		assertEquals(Arrays.asList(1L, 2L, 5L, 6L, 7L), acked);
		// 3 and 4 lie below the largest acknowledged number, 7, and are declared lost; 8 lies
		// above it and stays in flight, hence inFlight 1.
		assertEquals(Arrays.asList(3L, 4L), lost);
		assertEquals(1, c.core.inFlight);
		assertTrue(c.rttEstimator.getLatestRtt() >= 100 && c.rttEstimator.getLatestRtt() <= recv - before);
		assertFalse(t.onAckReceived(ack, recv), "a repeated ACK acks nothing");
		// Removing packets with frame 4 takes out packet 8, the one with stream id 4, which leaves
		// nothing unacknowledged.
		assertEquals(Arrays.asList(8L), nums(t.removePacketsWithFrame(4)));
		assertFalse(t.hasUnacked());
	}

	@Test
	void ackOnlyPacketsAreNotInFlight() {
		QuicConnection c = new QuicConnection();
		AckTracker t = new AckTracker(c);
		// An ACK-only packet is not counted in flight, and pollAckEliciting does not return it.
		t.onPacketSent(packet(0, 0, new AckFrame(0x02)));
		t.onPacketSent(packet(0, 1, stream(0)));
		assertEquals(1, c.core.inFlight);
		assertEquals(1, t.pollAckEliciting().packetNumber);
		assertNull(t.pollAckEliciting());
	}

	@Test
	void receiveSideBuildsAcksAndDeadlines() {
		Session s = new Session();
		ReceiveManager rm = new ReceiveManager(s);
		long before = System.currentTimeMillis();
		// Space 2 gets 1, 2, 3, 5, 6 and a duplicate 3; a packet in space 0 and an ACK-only packet
		// in space 1 follow.
		for (long n : new long[] {1, 2, 3, 5, 6, 3})
			rm.dispatch(packet(2, n, stream(0)));
		rm.dispatch(packet(0, 0, stream(0)));
		rm.dispatch(packet(1, 0, new AckFrame(0x02)));
		long after = System.currentTimeMillis();
		assertTrue(s.getMonitor().ackPending[0][2]);
		long due = rm.earliestTimestamp();
		// Space 0 is due at once; after it is polled, the earliest deadline becomes the space-2
		// one, 25 ms after receipt.
		assertTrue(due >= before && due <= after, "Initial is acked at once");
		assertNotNull(rm.pollAck(0, true));
		due = rm.earliestTimestamp();
		assertTrue(due >= before + 25 && due <= after + 25);
		// With true, space 1 yields null because it holds only an ACK-only packet; passing false
		// still returns an ACK.
		assertNull(rm.pollAck(1, true), "ACK-only packets are not acked");
		assertNotNull(rm.pollAck(1, false));

		AckFrame ack = rm.pollAck(2, true);
		// The duplicate 3 adds nothing, so the ranges are 5..6 and 1..3, largest first, and no
		// deadline remains afterwards.
		assertArrayEquals(new long[] {5, 6, 1, 3}, ack.ranges);
		assertEquals(0, rm.earliestTimestamp());
		PacketBuffer b = new PacketBuffer();
		ack.encode(b);
		PacketBuffer in = new PacketBuffer(b.getBytes());
		// The frame-type varint comes first and must be read before decode.
		AckFrame back = new AckFrame((int) in.readVarLong());
		back.decode(in);
		assertArrayEquals(ack.ranges, back.ranges);
		assertEquals(ack.ackDelay, back.ackDelay);

		rm.dispatch(packet(2, 8, stream(0)));
		// release drops the ranges the sent ACK covered, so the next ACK holds only 8.
		rm.release(2, ack);
		assertArrayEquals(new long[] {8, 8}, rm.pollAck(2, true).ranges);
	}

	/**
	 * Encodes the frame, checks the exact hex, decodes it again and checks that every byte was
	 * consumed.
	 */
	static QuicConnectionCloseFrame roundTrip(QuicConnectionCloseFrame f, String wire) {
		PacketBuffer b = new PacketBuffer();
		f.encode(b);
		assertEquals(wire, HexFormat.of().formatHex(b.getBytes()));
		PacketBuffer in = new PacketBuffer(b.getBytes());
		QuicConnectionCloseFrame back = new QuicConnectionCloseFrame((int) in.readVarLong());
		back.decode(in);
		assertEquals(0, in.remaining());
		return back;
	}

	@Test
	void connectionClose() {
		QuicConnectionCloseFrame f = new QuicConnectionCloseFrame(0x1c, 10, "", 0);
		// Error 10 maps to a fixed description; type 0x1c also writes a frame-type field and a
		// reason length.
		assertEquals("CONN_CLOSE(QUIC): (ErrCode: 10 Description: Generic protocol violation)", f.toString());
		assertEquals(f.toString(), roundTrip(f, "1c0a0000").toString());

		// Type 0x1d has no frame-type field, so its reason follows the error code and the reason
		// length directly.
		QuicConnectionCloseFrame app = roundTrip(new QuicConnectionCloseFrame(0x1d, 0, "bye", 0), "1d0003627965");
		assertEquals("CONN_CLOSE(Application): (ErrCode: 0, Reason: bye)", app.toString());

		// 0x12a is 0x100 plus TLS alert 42, which is described as bad_certificate, and the frame
		// type 6 survives the round trip.
		QuicConnectionCloseFrame tls = roundTrip(new QuicConnectionCloseFrame(0x1c, 0x12a, "", 6), "1c412a0600");
		assertEquals(6, tls.frameType);
		assertEquals("bad_certificate", tls.getDescription());
		// Codes with no description fall back to different texts for types 0x1d and 0x1c.
		assertEquals("No error description", new QuicConnectionCloseFrame(0x1d, 10, "", 0).getDescription());
		assertEquals("Unknown QUIC error", new QuicConnectionCloseFrame(0x1c, 17, "", 0).getDescription());
	}

	@Test
	void retryPackets() {
		// For this Retry packet, getChecksum returns the last 16 bytes and getPayload returns the
		// 10 bytes before them.
		byte[] v1 = hex("f0 00000001 00 00 746f6b 000102030405060708090a0b0c0d0e0f");
		RetryPacket p = new RetryPacket(1);
		p.decode(new PacketBuffer(v1), new PacketContext());
		assertEquals("tok", new String(p.getToken()));
		assertArrayEquals(Arrays.copyOfRange(v1, 10, 26), p.getChecksum());
		assertArrayEquals(Arrays.copyOf(v1, 10), p.getPayload());
		// size counts the whole 26-byte packet.
		assertEquals(26, p.size);
		assertEquals("[RETRY      ] Version(1), DCID(), SCID(), Token(746F6B)", p.toString());
		PacketBuffer out = new PacketBuffer();
		p.encode(out, new PacketContext());
		assertArrayEquals(v1, out.getBytes());

		// The same parsing handles this other version number, with non-empty connection ids.
		byte[] v2 = hex("c0 6b3343cf 02 aabb 01 cc 74 000102030405060708090a0b0c0d0e0f");
		p = new RetryPacket(0x6b3343cfL);
		PacketBuffer in = new PacketBuffer(v2);
		p.decode(in, new PacketContext());
		assertEquals("[RETRY      ] Version(6b3343cf), DCID(AABB), SCID(CC), Token(74)", p.toString());
		out = new PacketBuffer();
		// With no ids, token or tag, encode writes only the first byte, the version and two zero
		// id lengths, and a null context is accepted.
		new RetryPacket(0x6b3343cfL).encode(out, null);
		assertEquals("c06b3343cf0000", HexFormat.of().formatHex(out.getBytes()));
		// A packet too short to hold its 16-byte tag throws IndexOutOfBoundsException.
		assertThrows(IndexOutOfBoundsException.class,
				() -> new RetryPacket(1).decode(new PacketBuffer(hex("f0 00000001 00 00 01")), null));
	}

	@Test
	void typedPacketAndSaslReply() {
		TypedWriter w = new TypedWriter();
		w.writeBytes(new byte[] {3});
		w.writeString("caf\u00e9");
		// writeEncoded stores base64 text, so field 2 reads back as aGk=.
		w.writeEncoded("hi");
		SaslAuthResult r = new SaslAuthResult();
		r.read(w.toBytes());
		assertEquals(3, r.getSaslCode());
		assertEquals("caf\u00e9", ByteHelper.toText(r.getField(1)));
		assertEquals("aGk=", ByteHelper.toText(r.getField(2)));

		// The code is a two-byte big-endian field; 0 and 4 are returned as is, while 5 and 256
		// raise code 600.
		for (int code : new int[] {0, 4, 5, 256}) {
			TypedWriter c = new TypedWriter();
			c.writeBytes(new byte[] {(byte) (code >> 8), (byte) code});
			r.read(c.toBytes());
			if (code <= 4)
				assertEquals(code, r.getSaslCode());
			else
				assertEquals(600, assertThrows(AuthException.class, r::getSaslCode).getCode());
		}
	}

	@Test
	void boundedQueueDropsOldest() {
		// The queue holds at most 10 items: the eleventh add drops 0, which leaves 1 through 10.
		DefaultBoundedQueue q = new DefaultBoundedQueue();
		for (int i = 0; i < 11; i++)
			q.add(i);
		assertEquals(10, q.size());
		assertEquals(1, q.get(0));
		assertEquals(10, q.get(9));
	}
}
