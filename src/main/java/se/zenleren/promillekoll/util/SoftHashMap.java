package se.zenleren.promillekoll.util;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Map whose values are held softly, so the collector may clear them when memory runs low. A
 * cleared value reads as absent.
 */
public class SoftHashMap<K, V> extends AbstractMap<K, V> {

	private final Map<K, SoftReference<V>> mMap = new HashMap<K, SoftReference<V>>();

	@Override
	public V get(Object key) {
		SoftReference<V> ref = mMap.get(key);
		V value = ref == null ? null : ref.get();
		if (ref != null && value == null)
			mMap.remove(key);
		return value;
	}

	@Override
	public V put(K key, V value) {
		SoftReference<V> old = mMap.put(key, new SoftReference<V>(value));
		return old == null ? null : old.get();
	}

	@Override
	public boolean containsKey(Object key) {
		return get(key) != null;
	}

	/**
	 * A snapshot of the entries whose values are still held.
	 */
	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		Set<Map.Entry<K, V>> entries = new HashSet<Map.Entry<K, V>>();
		for (Map.Entry<K, SoftReference<V>> e : mMap.entrySet()) {
			V value = e.getValue().get();
			if (value != null)
				entries.add(new SimpleImmutableEntry<K, V>(e.getKey(), value));
		}
		return entries;
	}
}
