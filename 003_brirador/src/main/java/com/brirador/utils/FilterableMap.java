/*
 * A HashMap that can return a copy holding only the entries whose values pass a MapFilter, plus a
 * thread-safe wrapper for it. getSynchronized wraps a map in SynchronizedFilterableMap, which
 * sends each overridden call to the wrapped map while holding one lock object. The key, entry and
 * value views it hands out are SynchronizedCollection and SynchronizedSet objects that lock the
 * same object. Holding that lock lets a caller run several calls, or a whole iteration, as one
 * step.
 */
package com.brirador.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public class FilterableMap extends HashMap {

	public FilterableMap() {
	}

	public FilterableMap(Map t) {
		super(t);
	}

	public FilterableMap(int initialCapacity, float loadFactor)
			throws IllegalArgumentException {
		super(initialCapacity, loadFactor);
	}

	public FilterableMap(int initialCapacity) throws IllegalArgumentException {
		super(initialCapacity);
	}

	/**
	 * The copy is made with the no-argument constructor of the receiver's runtime class, so a
	 * subclass gets its own type back; if that fails, null is returned instead of a map. Only
	 * values are tested, and accepted entries keep their keys: {a=1, b=2} with a filter that
	 * accepts 2 gives {b=2}.
	 */
	public FilterableMap filter(MapFilter filter) {
		Object value = null;
		Map.Entry entry = null;
		FilterableMap f = null;
		try {
			f = (FilterableMap) getClass().newInstance();
		} catch (Exception e) {
			return null;
		}
		for (Iterator iter = entrySet().iterator(); iter.hasNext();) {
			entry = (Map.Entry) iter.next();
			value = entry.getValue();
			if (filter.accept(value))
				f.put(entry.getKey(), value);
		}
		return f;
	}

	/**
	 * The wrapper locks on itself; access guarded by that lock has to go through the wrapper
	 * rather than through m.
	 */
	public static FilterableMap getSynchronized(FilterableMap m) {
		return new SynchronizedFilterableMap(m);
	}

	/**
	 * Holds mutex around each call to the wrapped collection; with the one-argument constructor
	 * the wrapper itself is the lock.
	 */
	public static class SynchronizedCollection implements Collection,
			java.io.Serializable {

		Collection c;
		Object mutex;

		public SynchronizedCollection(Collection c) {
			if (c == null)
				throw new NullPointerException();
			this.c = c;
			mutex = this;
		}

		public SynchronizedCollection(Collection c, Object mutex) {
			this.c = c;
			this.mutex = mutex;
		}

		public int size() {
			synchronized (mutex) {
				return c.size();
			}
		}

		public boolean isEmpty() {
			synchronized (mutex) {
				return c.isEmpty();
			}
		}

		public boolean contains(Object o) {
			synchronized (mutex) {
				return c.contains(o);
			}
		}

		public Object[] toArray() {
			synchronized (mutex) {
				return c.toArray();
			}
		}

		public Object[] toArray(Object[] a) {
			synchronized (mutex) {
				return c.toArray(a);
			}
		}

		/**
		 * The iterator is returned without locking, so a caller that iterates must hold mutex for
		 * the whole loop.
		 */
		public Iterator iterator() {
			return c.iterator();
		}

		public boolean add(Object o) {
			synchronized (mutex) {
				return c.add(o);
			}
		}

		public boolean remove(Object o) {
			synchronized (mutex) {
				return c.remove(o);
			}
		}

		public boolean containsAll(Collection coll) {
			synchronized (mutex) {
				return c.containsAll(coll);
			}
		}

		public boolean addAll(Collection coll) {
			synchronized (mutex) {
				return c.addAll(coll);
			}
		}

		public boolean removeAll(Collection coll) {
			synchronized (mutex) {
				return c.removeAll(coll);
			}
		}

		public boolean retainAll(Collection coll) {
			synchronized (mutex) {
				return c.retainAll(coll);
			}
		}

		public void clear() {
			synchronized (mutex) {
				c.clear();
			}
		}

		public String toString() {
			synchronized (mutex) {
				return c.toString();
			}
		}
	}

	/**
	 * Adds equals and hashCode under the same lock, delegated to the wrapped set.
	 */
	public static class SynchronizedSet extends SynchronizedCollection
			implements Set {

		public SynchronizedSet(Set s) {
			super(s);
		}

		public SynchronizedSet(Set s, Object mutex) {
			super(s, mutex);
		}

		public boolean equals(Object o) {
			synchronized (mutex) {
				return c.equals(o);
			}
		}

		public int hashCode() {
			synchronized (mutex) {
				return c.hashCode();
			}
		}

	}

	/**
	 * Keeps its data in m; each overridden method calls m while holding mutex, and none of them
	 * write to the HashMap storage this class inherits.
	 */
	static class SynchronizedFilterableMap extends FilterableMap {

		// Object used for synchronization.
		Object mutex;
		/**
		 * Views are built on first request and then reused; being transient, they are not
		 * serialized and are built again when next requested.
		 */
		private transient Set keySet = null;
		private transient Set entrySet = null;
		private transient Collection values = null;
		private FilterableMap m;

		SynchronizedFilterableMap(FilterableMap m) {
			if (m == null)
				throw new NullPointerException();
			this.m = m;
			mutex = this;
		}

		/**
		 * Lets several wrappers or views share one lock by passing it in.
		 */
		SynchronizedFilterableMap(FilterableMap m, Object mutex) {
			this.m = m;
			this.mutex = mutex;
		}

		public int size() {
			synchronized (mutex) {
				return m.size();
			}
		}

		public boolean isEmpty() {
			synchronized (mutex) {
				return m.isEmpty();
			}
		}

		public boolean containsKey(Object key) {
			synchronized (mutex) {
				return m.containsKey(key);
			}
		}

		public boolean containsValue(Object value) {
			synchronized (mutex) {
				return m.containsValue(value);
			}
		}

		public Object get(Object key) {
			synchronized (mutex) {
				return m.get(key);
			}
		}

		public Object put(Object key, Object value) {
			synchronized (mutex) {
				return m.put(key, value);
			}
		}

		public Object remove(Object key) {
			synchronized (mutex) {
				return m.remove(key);
			}
		}

		public void putAll(Map map) {
			synchronized (mutex) {
				m.putAll(map);
			}
		}

		public void clear() {
			synchronized (mutex) {
				m.clear();
			}
		}

		public Object getOrDefault(Object key, Object defaultValue) {
			synchronized (mutex) {
				return m.getOrDefault(key, defaultValue);
			}
		}

		public Object putIfAbsent(Object key, Object value) {
			synchronized (mutex) {
				return m.putIfAbsent(key, value);
			}
		}

		public boolean remove(Object key, Object value) {
			synchronized (mutex) {
				return m.remove(key, value);
			}
		}

		public boolean replace(Object key, Object oldValue, Object newValue) {
			synchronized (mutex) {
				return m.replace(key, oldValue, newValue);
			}
		}

		public Object replace(Object key, Object value) {
			synchronized (mutex) {
				return m.replace(key, value);
			}
		}

		public Object computeIfAbsent(Object key, Function mappingFunction) {
			synchronized (mutex) {
				return m.computeIfAbsent(key, mappingFunction);
			}
		}

		public Object computeIfPresent(Object key, BiFunction remappingFunction) {
			synchronized (mutex) {
				return m.computeIfPresent(key, remappingFunction);
			}
		}

		public Object compute(Object key, BiFunction remappingFunction) {
			synchronized (mutex) {
				return m.compute(key, remappingFunction);
			}
		}

		public Object merge(Object key, Object value, BiFunction remappingFunction) {
			synchronized (mutex) {
				return m.merge(key, value, remappingFunction);
			}
		}

		public void forEach(BiConsumer action) {
			synchronized (mutex) {
				m.forEach(action);
			}
		}

		public void replaceAll(BiFunction function) {
			synchronized (mutex) {
				m.replaceAll(function);
			}
		}

		/**
		 * Wraps m's key set with the same mutex, so removals through the view are guarded by the
		 * map's lock.
		 */
		public Set keySet() {
			synchronized (mutex) {
				if (keySet == null)
					keySet = new SynchronizedSet(m.keySet(), mutex);
				return keySet;
			}
		}

		public Set entrySet() {
			synchronized (mutex) {
				if (entrySet == null)
					entrySet = new SynchronizedSet(m.entrySet(), mutex);
				return entrySet;
			}
		}

		public Collection values() {
			synchronized (mutex) {
				if (values == null)
					values = new SynchronizedCollection(m.values(), mutex);
				return values;
			}
		}

		public boolean equals(Object o) {
			synchronized (mutex) {
				return m.equals(o);
			}
		}

		public int hashCode() {
			synchronized (mutex) {
				return m.hashCode();
			}
		}

		public String toString() {
			synchronized (mutex) {
				return m.toString();
			}
		}

		/**
		 * Delegates so that the copy is made from m's class, since this class has no no-argument
		 * constructor for the base filter to use; the returned copy is not wrapped.
		 */
		public FilterableMap filter(MapFilter filter) {
			synchronized (mutex) {
				return m.filter(filter);
			}
		}
	}
}
