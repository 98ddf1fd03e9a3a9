/*
 * Exercises one small helper per test: a registry shared by name, and a proxy that reaches a store
 * through reflection. The others are a case-insensitive multi-valued header map, tag attribute
 * parsing and path collecting. Then come cloning, a Japanese message table with placeholder
 * substitution and UTF-8 byte counting. Last are builder cloning and an XML profile reader, whose
 * file location is read from a private field. The tests assert only the outcomes of calls, so the
 * expected strings fix the exact output formats.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilitiesTest {
	/** A foreign store object, reached only by reflection. */
	public static class StoreHost {
		/**
		 * getInstance is keyed by name, so this is the same registry that any other caller asking
		 * for host receives.
		 */
		public final InstanceRegistry registry = InstanceRegistry.getInstance("host");
		/**
		 * Records the id the proxy passed, so the test can check that loadObject reached getStore.
		 */
		public String lastId;

		public InstanceRegistry getStore(String id) {
			lastId = id;
			return registry;
		}
	}

	@Test
	void registryIsSharedByName() throws Exception {
		InstanceRegistry.getInstance("x").put("k", "v");
		assertSame(InstanceRegistry.getInstance("x"), InstanceRegistry.getInstance("x"));
		assertEquals("v", InstanceRegistry.getInstance("x").get("k"));
		// Registries of different names keep separate entries.
		assertNull(InstanceRegistry.getInstance("other").get("k"));
	}

	@Test
	void storeProxyReachesTheForeignStore() throws Exception {
		StoreHost host = new StoreHost();
		KeyValueStore store = new StoreProxy(host).loadObject("id");
		assertEquals("id", host.lastId);
		store.put("a", "1");
		assertEquals("1", host.registry.get("a"));
		assertEquals("1", store.get("a"));
		assertTrue(store.contains("a"));
		// An object that has no getStore method is refused when the proxy is constructed, not at
		// first use.
		assertThrows(NoSuchMethodException.class, () -> new StoreProxy(new Object()));
	}

	@Test
	void multiValueMapIgnoresCase() {
		MultiValueMap map = new MultiValueMap();
		map.put("Content-Type", "a");
		map.put("content-type", "b");
		assertEquals(Arrays.asList("a", "b"), map.get("CONTENT-TYPE"));
		// Keys that differ only in case share one list, kept in insertion order. toString writes
		// one CRLF-terminated line per value.
		assertEquals("content-type: a\r\ncontent-type: b\r\n", map.toString());
		assertNull(map.get("x"));
	}

	@Test
	void tagParsing() {
		Tag tag = new Tag();
		assertTrue(tag.parse("a href=\"x\" id=\"y\""));
		assertEquals("a", tag.getName());
		assertEquals(2, tag.getAttrCount());
		assertEquals("id", tag.getAttrName(1));
		assertEquals("y", tag.getAttrValue(1));
		assertEquals("[a href=\"x\" id=\"y\"]", tag.toString());
		assertFalse(new Tag().parse("a b"));
		// Parsing fails for an attribute with no quoted value and for one whose quoted value is
		// empty.
		assertFalse(new Tag().parse("a b=\"\""));
	}

	@Test
	void pathTracking() {
		PathTracker tracker = new PathTracker();
		tracker.add(new String[] { "A", null, "B" });
		tracker.add(new String[] { "a", "", "b" });
		// The two paths differ only in letter case and in null versus empty parts, so they
		// collapse into one lower-cased entry joined with ->.
		assertEquals(Set.of("a->->b"), tracker.snapshot());
		assertNull(PathTracker.joinPath(null));
	}

	@Test
	void flaggedStringCloneAndSelectionModel() throws Exception {
		FlaggedString original = new FlaggedString("n", true);
		FlaggedString copy = (FlaggedString) original.clone();
		assertNotSame(original, copy);
		assertEquals("n", copy.getName());
		assertTrue(copy.isEnabled());
		assertNotNull(new SelectionModelAdapter().asListSelectionModel());
	}

	@Test
	void japaneseErrors() {
		String text = "The field {0} is required to have a value in order to execute {1}.";
		assertEquals("{1} を実行するには、フィールド {0} に値が設定されている必要があります。",
				JapaneseMessages.instance.translate("ja", text));
		assertEquals("INSERT を実行するには、フィールド Name に値が設定されている必要があります。",
				JapaneseMessages.createError("ja", text, "Name", "INSERT").getMessage());
		assertEquals("The field Name is required to have a value in order to execute INSERT.",
				JapaneseMessages.createError("en", text, "Name", "INSERT").getMessage());
		// A text with no translation is returned unchanged.
		assertEquals("Unknown {0}", JapaneseMessages.instance.translate("ja", "Unknown {0}"));
	}

	@Test
	void namedContentCountsUtf8Bytes() throws Exception {
		NamedContent content = new NamedContent("n", "hé", "t");
		// size counts UTF-8 bytes: h takes one byte and é two, giving 3. getBytes(offset, length)
		// may cut through the middle of é.
		assertEquals(3, content.size());
		assertArrayEquals(new byte[] { 0x68, (byte) 0xC3 }, content.getBytes(0, 2));
		assertArrayEquals(new byte[] { (byte) 0xC3, (byte) 0xA9 }, content.getBytes(1, 2));
		assertEquals("hé", ((NamedContent) content.clone()).getText());
	}

	@Test
	void tableConfigBuilderClone() {
		TableConfig.TableConfigBuilder builder = new TableConfig.TableConfigBuilder().setName("x").addOption("k", "v");
		TableConfig.TableConfigBuilder copy = (TableConfig.TableConfigBuilder) builder.clone();
		copy.addOption("k", "w");
		// The original still holds v after the copy changed k, so the clone does not share its
		// option map with the builder.
		assertEquals("v", builder.getOption("k"));
		assertEquals("TABLE", copy.build().getKind());
		assertTrue(new SearchOptions().checkSignature);
	}

	@Test
	void globalProfile(@TempDir Path root) throws Exception {
		GlobalProfileReader reader = new GlobalProfileReader(root.toString());
		// Before any file is written, a lookup gives null instead of failing.
		assertNull(reader.getProfileValue("Foo"));
		Field field = GlobalProfileReader.class.getDeclaredField("configPath");
		field.setAccessible(true);
		File file = new File((String) field.get(reader));
		// The root element must be the config file's name without .xml followed by GlobalProfile.
		// The file is written with a leading byte order mark.
		String rootName = file.getName().replace(".xml", "") + "GlobalProfile";
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ("\uFEFF<" + rootName + "><Foo>bar</Foo><Other>é</Other></" + rootName + ">")
				.getBytes(StandardCharsets.UTF_8));
		// Element names are matched without regard to case.
		assertEquals("bar", reader.getProfileValue("FOO"));
		assertEquals("é", reader.getProfileValue("other"));
		assertEquals(2, reader.readProfiles().size());
	}
}
