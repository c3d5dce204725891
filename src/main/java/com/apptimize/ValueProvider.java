package com.apptimize;

/**
 * A primitive value provider interface.
 */
public interface ValueProvider {
    /**
     * Looks up the value for the given key.
     * @param key Lookup key
     * @return The object for the given key
     */
    Object lookup(String key);
}
