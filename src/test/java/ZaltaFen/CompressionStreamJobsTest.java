/*
 * Exercises compression and file streams. DeflateCompressor output is checked by inflating it with
 * the JDK's raw Inflater. LzwDecompressor is fed a fixed .Z stream and longer streams built here
 * by compressZ with its bit packer ZWriter. Further tests read a numbered series of files as one
 * stream, read a DataBuffer through WrappedInputStream, and list a directory through
 * PatternFilenameFilter; the random data comes from fixed seeds, so every run sees the same bytes.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.Inflater;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompressionStreamJobsTest {
	static String words(int length) {
		// The loop stops at the first word that reaches length, so the text can run a little
		// longer.
		Random r = new Random(7);
		String[] w = { "alpha", "beta", "gamma", "delta", "x", "yy", "zzz", "\n" };
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length)
			sb.append(w[r.nextInt(w.length)]).append(r.nextInt(100)).append(' ');
		return sb.toString();
	}

	/** Compresses with DeflateCompressor, giving the input in chunks of the given size. */
	static byte[] deflate(byte[] data, int level, int chunk) {
		DeflateCompressor c = new DeflateCompressor();
		c.setLevel(level);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Each chunk but the last is drained until read returns 0 and the compressor asks for
		// input, before the next setInput; with chunk Integer.MAX_VALUE the whole input is one
		// last chunk and nothing is drained before finish.
		for (int off = 0, n = 0; off < data.length; off += chunk) {
			c.setInput(data, off, Math.min(chunk, data.length - off));
			if (off + chunk < data.length)
				do
					out.write(buf, 0, n = c.read(buf, 0, buf.length));
				while (n > 0 || !c.needsInput());
		}
		// Empty input skips the loop and comes straight here.
		c.finish();
		while (!c.isFinished())
			out.write(buf, 0, c.read(buf, 0, buf.length));
		return out.toByteArray();
	}

	static byte[] inflate(byte[] z) throws Exception {
		// true selects raw deflate with no zlib header or checksum. The 1 MiB buffer exceeds every
		// input here, and finished() must be true, so truncated output fails.
		Inflater inf = new Inflater(true);
		inf.setInput(z);
		byte[] out = new byte[1 << 20];
		int n = inf.inflate(out);
		assertTrue(inf.finished());
		return Arrays.copyOf(out, n);
	}

	@Test
	void deflateRoundTripsAtEveryLevel() throws Exception {
		byte[] text = words(210_000).getBytes(StandardCharsets.US_ASCII);
		for (int level = 1; level <= 6; level++) {
			for (byte[] in : new byte[][] { {}, "hello".getBytes(), text })
				for (int chunk : new int[] { Integer.MAX_VALUE, 5000 })
					assertArrayEquals(in, inflate(deflate(in, level, chunk)), "level " + level + " chunk " + chunk);
			// Each level must also at least halve the word text.
			assertTrue(deflate(text, level, Integer.MAX_VALUE).length < text.length / 2);
		}
	}

	/** A match found one byte late that ends at the end of a full window. */
	@Test
	void deflateLazyMatchAtTheWindowEnd() throws Exception {
		byte[] d = new byte[65535];
		Random r = new Random(5);
		Set<Integer> seen = new HashSet<>();
		// Redraws each byte until the three bytes ending at it form a trigram not seen before, so
		// the random data holds no repeated run of three or more bytes.
		for (int i = 2; i < d.length; i++)
			do
				d[i] = (byte) r.nextInt();
			while (!seen.add((d[i - 2] & 255) << 16 | (d[i - 1] & 255) << 8 | d[i] & 255));
		// p is 65275 and from is 45275. At p a 5-byte match lies 10000 back (0x55 plus four copied
		// bytes, cut off by the complemented byte), and at p+1 a 258-byte match lies 20001 back,
		// ending two bytes before the end.
		int p = d.length - 260, from = p - 20000;
		d[p - 10000] = d[p] = 0x55;
		System.arraycopy(d, from, d, p - 9999, 4);
		d[p - 9995] = (byte) ~d[from + 4];
		System.arraycopy(d, from, d, p + 1, 258);
		assertArrayEquals(d, inflate(deflate(d, 4, Integer.MAX_VALUE)));
	}

	/** Packs codes as compress does: least significant bit first, in groups of 'bits' bytes. */
	static class ZWriter {
		/**
		 * acc holds pending bits least significant first, n counts them, bits is the code width
		 * and group counts bits since the last alignment.
		 */
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long acc;
		int n, bits = 9, group;

		void put(int code) {
			for (acc |= (long) code << n, n += bits, group += bits; n >= 8; n -= 8, acc >>>= 8)
				out.write((int) acc);
		}

		/** Writes the last bits and pad more zero bits. */
		void flush(int pad) {
			for (n += pad; n > 0; n -= 8, acc >>>= 8)
				out.write((int) acc);
		}

		/** Pads to the end of the group. */
		void align() {
			// Pads to the next multiple of bits*8 bits, eight codes' worth; with 9-bit codes and
			// 27 bits in the group, 45 zero bits are added, and none if the group is already full.
			flush((bits * 8 - group % (bits * 8)) % (bits * 8));
			group = 0;
		}
	}

	/** A .Z file; flags: block mode (0x80) and the largest code width. */
	static byte[] compressZ(String text, int flags) {
		ZWriter z = new ZWriter();
		z.out.write(0x1f);
		z.out.write(0x9d);
		z.out.write(flags);
		// Flags of 0x80 or more set block mode, where 256 is the clear code, so new codes start at
		// 257.
		boolean block = flags >= 0x80;
		Map<String, Integer> dict = new HashMap<>();
		int next = block ? 257 : 256;
		String w = "";
		// One step past the text leaves wc null, so the last pending string is written before the
		// break.
		for (int i = 0; i <= text.length(); i++) {
			String wc = i < text.length() ? w + text.charAt(i) : null;
			// Single characters use their own value as code and are never stored, so dict holds
			// only strings of two or more.
			if (wc != null && (w.isEmpty() || dict.containsKey(wc))) {
				w = wc;
				continue;
			}
			// Aligns and widens once next exceeds 2 to the bits; with 9-bit codes that is when
			// next reaches 513.
			if (next > 1 << z.bits) {
				z.align();
				z.bits++;
			}
			z.put(w.length() == 1 ? w.charAt(0) : dict.get(w));
			if (wc == null)
				break;
			w = wc.substring(w.length());
			// flags & 31 is the largest width: 16 for 0x90, 12 for 0x8c and 0x0c. When the table
			// is full, block mode emits a clear code and restarts at 9 bits; otherwise the table
			// stays frozen.
			if (next < 1 << (flags & 31))
				dict.put(wc, next++);
			else if (block) {
				z.put(256);
				z.align();
				z.bits = 9;
				next = 257;
				dict.clear();
			}
		}
		z.flush(0);
		return z.out.toByteArray();
	}

	@Test
	void lzwDecodesCompressOutput() throws Exception {
		byte[] z = HexFormat.of().parseHex("1f9d90549e0829f2448a932754020e2ca890a0418421");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LzwDecompressor.decompress(new ByteArrayInputStream(z), out, null, 0);
		assertEquals("TOBEORNOTTOBEORTOBEORNOT", out.toString(StandardCharsets.US_ASCII));

		// 0x9c in place of the 0x9d header byte is refused with code 102.
		AuthException e = assertThrows(AuthException.class, () -> LzwDecompressor.decompress(
				new ByteArrayInputStream(new byte[] { 0x1f, (byte) 0x9c, (byte) 0x90 }), out, null, 0));
		assertEquals(102, e.getCode());
	}

	/** Wider codes, a full table with and without clear codes; one byte a read. */
	@Test
	void lzwDecodesLongFilesWithProgress() throws Exception {
		String text = words(30_000);
		List<Integer> percents = new ArrayList<>();
		MimeDataListener listener = new MimeDataListener() {
			public void onContent(byte[] data, String type, long position, int percent) {
				percents.add(percent);
			}
			public void onHeaders(String[] headers, boolean[] includesMime) {}
			public void onElement(String id, int type, int level, String subType, boolean[] includesMime) {}
			public void onMarker(int type, boolean[] includesMime) {}
			public void onCode(int code) {}
		};
		// 0x90 lets codes widen toward 16 bits, 0x8c fills a 12-bit table and clears it, and 0x0c
		// fills it and keeps it.
		for (int flags : new int[] { 0x90, 0x8c, 0x0c }) {
			byte[] big = compressZ(text, flags);
			// At most one byte per read, so the decoder must cope with short reads.
			InputStream slow = new FilterInputStream(new ByteArrayInputStream(big)) {
				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					return super.read(b, off, Math.min(len, 1));
				}
			};
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			percents.clear();
			// big.length is the total the percentages are measured against; the first report must
			// be under 5 and the last exactly 100.
			LzwDecompressor.decompress(slow, out, listener, big.length);
			assertEquals(text, out.toString(StandardCharsets.US_ASCII), "flags " + flags);
			assertTrue(percents.get(0) < 5);
			assertEquals(100, percents.get(percents.size() - 1));
		}
	}

	@Test
	void numberedFilesReadAsOneStream(@TempDir File dir) throws Exception {
		String[] parts = { "abc", "def", "ghi\n" };
		for (int i = 0; i < parts.length; i++)
			Files.writeString(new File(dir, "part0" + i + ".txt").toPath(), parts[i]);
		// Each ?? takes two digits starting at 00; the files are read back to back, and the index
		// ends at 3, one past the last file.
		NumberedFileInputStream in = new NumberedFileInputStream(dir + "/part??.txt");
		assertEquals("abcdefghi\n", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
		assertEquals(3, in.getFileIndex());

		String missing = dir + "/missing.txt";
		// A plain missing name fails at construction with code 4.
		AuthException e = assertThrows(AuthException.class, () -> new NumberedFileInputStream(missing));
		assertEquals(4, e.getCode());
		assertEquals("File \"" + missing + "\" does not exist.", e.getMessage());
		// A series whose first file is missing is refused too, not read as empty.
		e = assertThrows(AuthException.class, () -> new NumberedFileInputStream(dir + "/none??.txt"));
		assertEquals("File \"" + dir + "/none00.txt\" does not exist.", e.getMessage());
	}

	@Test
	void wrappedStreamReadsTheBuffer() throws IOException {
		DataBuffer db = new DataBuffer();
		db.readFrom(new byte[] { 1, 2, 3 }, 0);
		InputStream in = new WrappedInputStream(db);
		assertEquals(1, in.read());
		// Only two bytes remain, so the 4-byte request returns 2 and the next read reports end of
		// stream.
		assertEquals(2, in.read(new byte[4], 0, 4));
		assertEquals(-1, in.read());
	}

	@Test
	void filterListsMatchingFiles(@TempDir File dir) throws IOException {
		for (String name : new String[] { "a.txt", "b.log", "c.txt.bak", "d.txt.txt" })
			new File(dir, name).createNewFile();
		// sub.txt is a directory; it matches *.txt by name yet appears in no listing below.
		new File(dir, "sub.txt").mkdir();
		// * spans dots, so d.txt.txt matches, while c.txt.bak does not, since the pattern must
		// reach the end of the name.
		assertEquals(List.of("a.txt", "d.txt.txt"), sorted(dir.list(new PatternFilenameFilter("*.txt"))));
		assertEquals(List.of("b.log"), sorted(dir.list(new PatternFilenameFilter("?.l?g"))));
		assertEquals(List.of("a.txt", "b.log", "c.txt.bak", "d.txt.txt"), sorted(dir.list(new PatternFilenameFilter())));
	}

	static List<String> sorted(String[] names) {
		// File.list gives no fixed order, so the names are sorted in place before comparing.
		Arrays.sort(names);
		return List.of(names);
	}
}
