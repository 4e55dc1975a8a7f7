package com.aldavio.library.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map from each key to a set of values. put adds a value to the key's set; get returns the set,
 * or null when the key has no values.
 */
public class OneToManyMap<K, V> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map<K, Set<V>> map = new HashMap<K, Set<V>>();

	public synchronized void put(K key, V value) {
		Set<V> values = map.get(key);
		if (values == null) {
			values = new LinkedHashSet<V>();
			map.put(key, values);
		}
		values.add(value);
	}

	public synchronized Set<V> get(K key) {
		return map.get(key);
	}

	public synchronized Set<V> remove(K key) {
		return map.remove(key);
	}

	public synchronized Set<K> keySet() {
		return map.keySet();
	}

	public synchronized boolean isEmpty() {
		return map.isEmpty();
	}

	public synchronized void clear() {
		map.clear();
	}

	public String toString() {
		return map.toString();
	}
}
