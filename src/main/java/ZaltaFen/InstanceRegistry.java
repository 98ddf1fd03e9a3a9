/*
 * Keeps one registry per name in a static map, each with its own string-to-string value map.
 * getInstance returns the stored registry for a name and creates it on the first request,
 * rechecking under the lock so two callers racing on a new name end up with the same object.
 */
package ZaltaFen;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

class InstanceRegistry implements KeyValueStore {
	private static final Object lock = new Object();

	private static final ConcurrentHashMap<String, InstanceRegistry> instances = new ConcurrentHashMap<>();

	/**
	 * A plain HashMap per registry, shared by every caller that fetched the same name.
	 */
	private HashMap<String, String> values = new HashMap<>();


	public static InstanceRegistry getInstance(String name) {
		// The first lookup runs without the lock and relies on the locked re-check; the map may be
		// read during a concurrent put.
		if (instances.containsKey(name)) {
			return instances.get(name);
		} else {
			synchronized (lock) {
				if (instances.containsKey(name)) {
					return instances.get(name);
				} else {
					InstanceRegistry registry = new InstanceRegistry();
					instances.put(name, registry);
					return registry;
				}
			}
		}
	}

	@Override
	public boolean contains(String key) throws Exception {
		// Reports true for any key, including keys for which get returns null.
		return true;
	}

	@Override
	public String get(String key) throws Exception {
		// An absent key gives null, and so does a key stored with a null value.
		if (values.containsKey(key)) {
			return values.get(key);
		} else {
			return null;
		}
	}

	@Override
	public void setInt(String key, int value) throws Exception {
	}

	@Override
	public void put(String key, String value) throws Exception {
		values.put(key, value);
	}

	@Override
	public void remove(String key) throws Exception {
	}
}
