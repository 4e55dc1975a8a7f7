/*
 * Map that evicts the least recently accessed entry once its size exceeds maxSize.
 */
package com.brirador.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache extends LinkedHashMap {
    protected int maxSize;

    public LRUCache(int maxEntries) {
        // true selects access order; capacity 100*4/3+1 = 134 holds 100 entries under the 0.75
        // load factor.
        super(maxEntries * 4 / 3 + 1, 0.75f, true);
        maxSize = maxEntries;
    }

    protected boolean removeEldestEntry() {
        return size() > maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return removeEldestEntry();
    }
}
