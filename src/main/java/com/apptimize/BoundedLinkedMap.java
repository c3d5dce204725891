/*
 * A LinkedHashMap that holds at most maxSize entries, evicting the eldest entry in insertion order
 * whenever an insert pushes the size past that limit.
 */
package com.apptimize;

import java.util.LinkedHashMap;
import java.util.Map;

public class BoundedLinkedMap<K, V> extends LinkedHashMap<K, V> {

    private final int maxSize;

    public BoundedLinkedMap(int maxSize) {
        super(maxSize);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry entry) {
        // LinkedHashMap calls this after each insert. With maxSize 2, adding a third key makes
        // size 3, so the oldest key is dropped.
        return size() > maxSize;
    }
}
