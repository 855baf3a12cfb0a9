package com.f.a.g;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map Interface, but each key maps to multiple values.
 */
public interface MultiValueStore<K,V> {

    /**
     * Returns the value at position n among the values of the specified key.
     */
    V get(K key, int n);

    /**
     * Remove the values associated with the specified key
     */
    void remove(K key);

    /**
     * Adds a value to the specified key.
     */
    void add(K key, V value);

    /**
     * Adds values to the specified key.
     */
    void addAll(K key, List<V> values);

    /**
     * Add multiple pairs, each key with its list of values.
     */
    void putAll(Map<K,List<V>> map);

    /**
     * Returns a list of values indexed on the given key.
     */
    List<V> getAll(K key);

    /**
     * Puts a value for the specified key.
     */
    void put(K key, V value);

    /**
     * Replace the values of a key.
     */
    void replaceAll(K key, List<V> values);

    /**
     * Returns true if store includes the key.
     */
    boolean containsKey(K key);

    /**
     * Remove all pairs from the map.
     */
    void clear();

    /**
     * Returns a set of unique keys.
     */
    Set<K> keys();

    /**
     * Returns a list of all values
     */
    List<V> values();
    /**
     * Returns the number of entries in the store.
     */
    int size();

    /**
     * Returns true if the store contains no entries.
     */
    boolean isEmpty();

}
