package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;

class LogDriverJobsTest {
	/**
	 * Serves both as the sink the forwarders write to and as the owner whose masking switch
	 * MaskingLogger reads; each call is recorded as text.
	 */
	static class Sink implements LogSink, LogOwner {
		final List<String> got = new ArrayList<>();
		boolean masking = true;

		public void log(int level, String message) { got.add("log " + level + " " + message); }
		public void write(int level, String text) { got.add("write " + level + " " + text); }
		public int getLogLevel() { return 3; }
		public boolean isMaskingEnabled() { return masking; }
		public void log(int level, String message, String source) { got.add(level + " " + source + " " + message); }
	}

	@Test
	void javaLogDriverMapsLevelsAndDropsUnknownOnes() throws Exception {
		Logger logger = Logger.getLogger("MyLog");
		List<LogRecord> records = new ArrayList<>();
		// Parent handlers are off and the level is fully open, so the captured records are exactly
		// what the driver emits.
		logger.setUseParentHandlers(false);
		logger.setLevel(Level.ALL);
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) { records.add(r); }
			public void flush() {}
			public void close() {}
		});
		JavaLogConnection driver = new JavaLogConnection("app", "JAVALOG://MyLog", new Vector());
		driver.log(1, "hello");
		driver.log(0, "warn");
		driver.log(5, "fine");
		// Levels 1, 0 and 5 map to INFO, WARNING and FINEST; 9 has no mapping and is dropped,
		// which leaves three records.
		driver.log(9, "dropped");
		assertEquals(3, records.size());
		LogRecord r = records.get(0);
		assertEquals(Level.INFO, r.getLevel());
		assertEquals("hello", r.getMessage());
		// Each record names driver as its source class and the connection id as its source method.
		assertEquals("driver", r.getSourceClassName());
		assertEquals("app", r.getSourceMethodName());
		assertEquals(Level.WARNING, records.get(1).getLevel());
		assertEquals(Level.FINEST, records.get(2).getLevel());
	}

	@Test
	void customDriverHandsLinesToItsListener() throws Exception {
		List<String> got = new ArrayList<>();
		LogListener listener = new LogListener() {
			public void onMessage(int level, String message) { got.add(level + " " + message); }
		};
		new CustomProtocolHandler("id", "CUSTOM://x", new Vector(), listener).log(3, "m");
		// With no listener the line is discarded without an error.
		new CustomProtocolHandler("id", "CUSTOM://", new Vector(), null).log(3, "lost");
		assertEquals(List.of("3 m"), got);
	}

	@Test
	void maskingLoggerHidesSecretsInJsonAndXml() {
		Sink owner = new Sink();
		MaskingLogger logger = new MaskingLogger(owner);
		// Values under token and secret keys become six asterisks in both JSON and XML, and the
		// source gets an SSO prefix.
		logger.log(2, "{\"accessToken\":\"abc\",\"clientSecret\":\"s\"}", "Auth");
		logger.log(1, "<r><SessionToken>abc</SessionToken></r>", "X");
		logger.log(1, "user=alice", "X");
		// Turning masking off on the owner means a logger created afterwards passes the text
		// through unchanged.
		owner.masking = false;
		new MaskingLogger(owner).log(0, "{\"accessToken\":\"abc\"}", "");
		assertEquals(List.of("2 SSOAuth {\"accessToken\":\"******\",\"clientSecret\":\"******\"}",
				"1 SSOX <r><SessionToken>******</SessionToken></r>", "1 SSOX user=alice",
				"0 SSO {\"accessToken\":\"abc\"}"), owner.got);
	}

	@Test
	void forwardersPassLinesOnlyToALogSink() {
		Sink sink = new Sink();
		new ForwardingListener(sink, null).log(1, "x");
		new ForwardingWriter(sink, null).write(2, "<b>");
		// When the sink is passed as the second argument nothing reaches it, so only the first two
		// calls appear.
		new ForwardingListener("owner", sink).log(1, "y");
		new ForwardingWriter("owner", sink).write(2, "z");
		// The no-op listener accepts any input without effect.
		OutputListener quiet = new NoOpOutputListener();
		quiet.onLog("x");
		quiet.onData(new byte[1], "s", "k", "f", new boolean[1]);
		assertEquals(List.of("log 1 x", "write 2 <b>"), sink.got);
	}
}
