/*
 * Counts puts per key, so a value stays stored until it has been removed as many times as it was
 * put.
 */
package com.teamdev.projects.db.repositories.async;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentMemoryStorage<K,V> extends MemoryStorage<K,V> {
    /**
     * Outstanding put count per key; a key absent here counts as zero. ConcurrentHashMap rejects
     * null keys, so put and remove throw NullPointerException on null.
     */
    private Map<K, Integer> locks = new ConcurrentHashMap<K, Integer>();

    @Override
    public void put(K key, V value) {
        captureLock(key);
        super.put(key, value);
    }

    @Override
    public void putAll(List<K> keys, List<V> values) {
        for (int i = 0; i < keys.size(); i++) {
            put(keys.get(i), values.get(i));
        }
    }

    @Override
    public void remove(K key) {
        // Example: put(k,a) then put(k,b) gives count 2 and value b; the first remove drops the
        // count to 1 and keeps b, and the second drops the count entry and then the value. A key
        // never put is removed at once.
        releaseLock(key);
        if (!locks.containsKey(key)) {
            super.remove(key);
        }
    }

    @Override
    public void removeAll(Collection<K> keys) {
        for (K key : keys) {
            remove(key);
        }
    }

    @Override
    public void clear() {
        // Drops all counts as well, so later removals start from zero.
        locks.clear();
        super.clear();
    }

    private void captureLock(K key) {
        locks.merge(key, 1, Integer::sum);
    }

    private void releaseLock(K key) {
        locks.computeIfPresent(key, (k, lockCount) -> lockCount > 1 ? lockCount - 1 : null);
    }
}
