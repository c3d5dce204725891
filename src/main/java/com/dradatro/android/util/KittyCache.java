/*
 * Keeps a bounded key-value cache on concurrent collections, with a count of entries and a queue
 * of keys in first-insertion order. put stores each new key, adds it to the queue and then evicts
 * from the queue head while the count is above capacity. get returns the stored value unless the
 * entry carries an expiration other than -1 that has passed, in which case it removes it. Entries
 * written by put always carry -1, so they never expire.
 */
package com.dradatro.android.util;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class KittyCache<K, V> {
   private int capacity;
   private Map<K, KittyCache<K, V>.CacheEntry<V>> cacheMap;
   private AtomicInteger entryCount;
   private Queue<K> keyQueue;

   public KittyCache(int size) {
      this.entryCount = new AtomicInteger();
      // Capacity is fixed at 20 regardless of the size argument.
      this.capacity = 20;
      this.cacheMap = new ConcurrentHashMap<>(20);
      this.keyQueue = new ConcurrentLinkedQueue<>();
   }

   /**
    * Returns true only when an entry with a non-null value was removed; a null key, such as from
    * polling an empty queue, returns false.
    */
   private boolean removeEntry(K key) {
      V value;
      CacheEntry<V> removed = key != null ? this.cacheMap.remove(key) : null;
      if(removed != null) {
         // The count drops only for the caller whose remove actually took the entry.
         this.entryCount.decrementAndGet();
         value = removed.getValue();
      } else {
         value = null;
      }

      return value != null;
   }

   public final V get(K key) {
      if(key == null) {
         throw new IllegalArgumentException("Invalid Key.");
      } else {
         CacheEntry<V> entry = this.cacheMap.get(key);
         V value;
         if(entry == null) {
            value = null;
         } else {
            long expiration = entry.getExpiration();
            if(expiration != -1L && System.currentTimeMillis() > expiration) {
               this.removeEntry(key);
               value = null;
            } else {
               value = entry.getValue();
            }
         }

         return value;
      }
   }

   public final void put(K key, V value, int timeToLive) {
      if(key == null) {
         throw new IllegalArgumentException("Invalid Key.");
      } else if(value == null) {
         throw new IllegalArgumentException("Invalid Value.");
      } else {
         // Overwriting a key does not change the count and does not add the key to the queue again.
         CacheEntry<V> previous = this.cacheMap.put(key, new CacheEntry<>(-1L, value));
         if(previous == null) {
            this.keyQueue.add(key);
            this.entryCount.incrementAndGet();
            // Evict the oldest keys while the cache is over capacity.
            while(this.entryCount.get() > this.capacity) {
               // Eviction follows insertion order, not recent use, so a key read often is still
               // removed first if it was added first.
               this.removeEntry(this.keyQueue.poll());
            }
         }
      }
   }

   /**
    * Holds one cached value with its absolute expiration time in milliseconds, where -1 means no
    * expiration.
    */
   private class CacheEntry<V> {
      private long expiration;
      private V value;

      public CacheEntry(long expiration, V value) {
         this.expiration = expiration;
         this.value = value;
      }

      public final long getExpiration() {
         return this.expiration;
      }

      public final V getValue() {
         return this.value;
      }
   }
}
