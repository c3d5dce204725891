package com.dradatro.android.tablet.util;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Bounded cache evicting in insertion order, with optional per-entry expiry. Re-putting an
 * existing key keeps its queue position without counting it twice.
 */
public class ExpiringCache<K, V> {
    private int maxSize;
    private Map<K, ExpiringValue<V>> entries;
    private Queue<K> keyQueue;
    private AtomicInteger entryCount = new AtomicInteger();

    public ExpiringCache(int maxSize) {
        this.maxSize = maxSize;
        entries = new ConcurrentHashMap<K, ExpiringValue<V>>(maxSize);
        keyQueue = new ConcurrentLinkedQueue<K>();
    }

    /**
     * Looks for an entry for the specified key in the cache.
     *
     * @param key The key for the value to retrieve.
     *
     * @return The cached value is still valid, otherwise null.
     */
    public V get(K key) {
        if (key == null) {
            throw new IllegalArgumentException("Invalid Key.");
        }

        ExpiringValue<V> val = entries.get(key);
        if (val == null) {
            return null;
        }

        // Check if we have expired.
        long when = val.getExpiresAt();
        // -1 marks an entry that never expires; expired entries are removed lazily on read.
        if (when != -1 && System.currentTimeMillis() > when) {
            evict(key);
            return null;
        }

        return val.getValue();
    }

    /**
     * Removes the value with the given key.
     *
     * @param key Key to the value to be removed.
     *
     * @return The removed value.
     */
    public V remove(K key) {
        if (key == null) {
            return null;
        }
        // The count is decremented only for present keys, so a key polled twice from the queue
        // does not reduce it again.
        ExpiringValue<V> removed = entries.remove(key);
        if (removed != null) {
            entryCount.decrementAndGet();
            return removed.getValue();
        }
        return null;
    }

    /**
     * Puts a new value in the cache.
     *
     * @param key The unique key for the cached value.
     * @param value The value being cached.
     * @param timeToLiveInSeconds The time to live for this value in seconds or -1 for an indefinite value. If -1 the value must be evicted if the
     *                            cache evicts the value.
     */
    public void put(K key, V value, int timeToLiveInSeconds) {
        if (key == null) {
            throw new IllegalArgumentException("Invalid Key.");
        }

        if (value == null) {
            throw new IllegalArgumentException("Invalid Value.");
        }

        // Setup the expiration time.
        long timeToLiveInMillis = timeToLiveInSeconds != -1 ? (System.currentTimeMillis() + timeToLiveInSeconds * 1000L) : timeToLiveInSeconds;

        ExpiringValue<V> val = new ExpiringValue<V>(timeToLiveInMillis, value);

        // Associate the key to the value in the map; a new key is added to the queue and counted.
        // Check to see if we need to evict.
        if (entries.put(key, val) == null) {
            keyQueue.add(key);
            entryCount.incrementAndGet();

            // Polls oldest keys until back at maxSize; stale duplicate queue entries whose key is
            // already gone evict nothing, and a null poll on an empty queue is handled by remove.
            while (entryCount.get() > maxSize) {
                evict(keyQueue.poll());
            }
        }
    }

    /**
     * Removes the value for this key from the cache.
     *
     * @param key The key for the value to be removed.
     *
     * @return true if the key was in the cache and was evicted, false otherwise.
     */
    public boolean evict(K key) {
        return remove(key) != null;
    }

    private class ExpiringValue<V> {
        private V value;
        private long expiresAt;

        public ExpiringValue(long expiresAt, V value) {
            this.expiresAt = expiresAt;
            this.value = value;
        }

        public long getExpiresAt() {
            return expiresAt;
        }

        public V getValue() {
            return value;
        }
    }
}
