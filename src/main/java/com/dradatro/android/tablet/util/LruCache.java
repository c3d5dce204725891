package com.dradatro.android.tablet.util;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Size-bounded cache with per-entry expiry. Eviction follows insertion order in keyQueue, not
 * access order. A key is queued only when it is put while absent from the map.
 */
public class LruCache<K, V>
{

    private Map<K, CacheEntry<V>> map;
    private Queue<K> keyQueue;
    private int maxSize;
    private AtomicInteger size = new AtomicInteger();

    public LruCache(int maxSize)
    {
        this.maxSize = maxSize;
        map = new ConcurrentHashMap<K, CacheEntry<V>>(maxSize);
        keyQueue = new ConcurrentLinkedQueue<K>();
    }

    public V get(K key)
    {
        // Null keys are rejected here, while remove quietly returns null for them.
        if (key == null)
        {
            throw new IllegalArgumentException("Invalid Key.");
        }

        CacheEntry<V> entry = map.get(key);

        if (entry == null)
        {
            return null;
        }

        long expiry = entry.getExpiry();
        // An expired entry is removed only when it is read. Until then it still counts toward
        // maxSize.
        if (expiry != -1 && System.currentTimeMillis() > expiry)
        {
            evict(key);
            return null;
        }

        return entry.getValue();
    }

    public V remove(K key)
    {
        if (key == null)
        {
            return null;
        }

        CacheEntry<V> entry = map.remove(key);
        if (entry != null)
        {
            // Only the caller that actually removed the entry decrements the size.
            size.decrementAndGet();
            return entry.getValue();
        }
        return null;
    }

    // a ttl of -1 keeps the entry until it is evicted
    public void put(K key, V value, int ttlSeconds)
    {
        if (key == null)
        {
            throw new IllegalArgumentException("Invalid Key.");
        }

        if (value == null)
        {
            throw new IllegalArgumentException("Invalid Value.");
        }

        // A ttl of 30 stores now plus 30000 ms.
        long expiry = ttlSeconds == -1 ? ttlSeconds : System.currentTimeMillis() + (1000L * ttlSeconds);

        // Only the caller whose put added the key counts and queues it.
        if (map.put(key, new CacheEntry<V>(expiry, value)) == null)
        {
            keyQueue.add(key);
            size.incrementAndGet();

            // Polls the oldest queued keys until the count fits. A key that was already removed
            // does not lower the count, so the loop keeps polling.
            while (size.get() > maxSize)
            {
                evict(keyQueue.poll());
            }
        }
    }

    public boolean evict(K key)
    {
        return remove(key) != null;
    }

    private class CacheEntry<V>
    {

        private long expiry;
        private V value;

        public CacheEntry(long expiry, V value)
        {
            this.expiry = expiry;
            this.value = value;
        }

        public long getExpiry()
        {
            return expiry;
        }

        public V getValue()
        {
            return value;
        }

    }

}
