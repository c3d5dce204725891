package com.dradatro.android.common.crashreporting;

/**
 * This class groups a key and a value in a single element.
 * It is used, when a variable number of parameter has to be passed
 * to a method.
 */
public final class KeyValuePair {

    private final String key;
    private final Object value;

    /**
     * Either part may be null; logEvent drops such pairs.
     */
    public KeyValuePair(final String key, final Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + ": " + value;
    }
}
