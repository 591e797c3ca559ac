/*
 * Keeps key–value pairs in insertion order behind methods synchronized on the instance, so single
 * calls from different threads do not interleave.
 */
package com.teamdev.projects.db.repositories.async;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryStorage<K,V> {
    /**
     * LinkedHashMap keeps first-insertion order; putting an existing key replaces its value but
     * keeps its position.
     */
    protected Map<K, V> objects = new LinkedHashMap<K, V>();

    /**
     * Pairs keys and values by index; a values list shorter than keys throws
     * IndexOutOfBoundsException, and extra values are ignored.
     */
    public synchronized void putAll(List<K> keys, List<V> values) {
        for (int i = 0; i < keys.size(); i++) {
            objects.put(keys.get(i), values.get(i));
        }
    }

    public synchronized void put(K key, V value) {
        objects.put(key, value);
    }

    public synchronized V get(K key) {
        return objects.get(key);
    }

    public synchronized List<V> getAll() {
        // A new list, so callers can change it without touching the map.
        List<V> allObjects = new ArrayList<V>();
        allObjects.addAll(objects.values());

        return allObjects;
    }

    public synchronized void remove(K key) {
        objects.remove(key);
    }

    public synchronized void removeAll(Collection<K> keys) {
        for (K key : keys) {
            objects.remove(key);
        }
    }

    public synchronized void clear() {
        objects.clear();
    }
}
