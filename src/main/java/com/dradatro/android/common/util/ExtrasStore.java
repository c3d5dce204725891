package com.dradatro.android.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values one screen leaves for the next one the app opens (e.g. that the user has just
 * registered), kept while the app runs.
 */
public final class ExtrasStore {

    private static final ExtrasStore INSTANCE = new ExtrasStore();

    private final Map<String, String> extras = new HashMap<>();

    private ExtrasStore() {
    }

    public static ExtrasStore getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, String value) {
        extras.put(key, value);
    }

    public synchronized String get(String key) {
        return extras.get(key);
    }
}
