// Stand-in for React Native (no JavaScript engine can load on this JVM, so no JavaScript runs):
// com.facebook.react.bridge.Arguments: makes maps and arrays for JavaScript, and turns a Bundle into a
// map (strings, numbers, booleans, nested bundles, arrays and lists).
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Maps and arrays made here live only in Java, where React Native's Arguments returns natively
 * backed WritableNativeMap and WritableNativeArray objects.
 */
public class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                map.putNull(key);
            } else if (value.getClass().isArray()) {
                map.putArray(key, fromArray(value));
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else if (value instanceof List) {
                map.putArray(key, fromList((List<?>) value));
            } else {
                throw new IllegalArgumentException("Could not convert " + value.getClass());
            }
        }
        return map;
    }

    private static WritableArray fromArray(Object array) {
        WritableArray out = createArray();
        for (int i = 0; i < Array.getLength(array); i++) {
            push(out, Array.get(array, i));
        }
        return out;
    }

    private static WritableArray fromList(List<?> list) {
        WritableArray out = createArray();
        for (Object value : list) {
            push(out, value);
        }
        return out;
    }

    private static void push(WritableArray out, Object value) {
        if (value == null) {
            out.pushNull();
        } else if (value instanceof String) {
            out.pushString((String) value);
        } else if (value instanceof Number) {
            out.pushDouble(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            out.pushBoolean((Boolean) value);
        } else if (value instanceof Bundle) {
            out.pushMap(fromBundle((Bundle) value));
        } else if (value.getClass().isArray()) {
            out.pushArray(fromArray(value));
        } else if (value instanceof List) {
            out.pushArray(fromList((List<?>) value));
        } else {
            throw new IllegalArgumentException("Unknown value type " + value.getClass());
        }
    }
}
