// Stand-in for React Native (no JavaScript engine can load on this JVM, so no JavaScript runs):
// com.facebook.react.bridge.JavaOnlyArray: an array of JavaScript values held in Java (numbers as double).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray implements WritableArray {
    private final List<Object> backing = new ArrayList<Object>();

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableArray) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Invalid value " + value + " for key contained in JavaOnly collection");
    }

    @Override
    public int size() {
        return backing.size();
    }

    @Override
    public boolean isNull(int index) {
        return backing.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) backing.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) backing.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) backing.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) backing.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) backing.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) backing.get(index);
    }

    @Override
    public ReadableType getType(int index) {
        return typeOf(backing.get(index));
    }

    @Override
    public void pushNull() {
        backing.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        backing.add(value);
    }

    @Override
    public void pushDouble(double value) {
        backing.add(value);
    }

    @Override
    public void pushInt(int value) {
        backing.add((double) value);
    }

    @Override
    public void pushString(String value) {
        backing.add(value);
    }

    @Override
    public void pushArray(WritableArray array) {
        backing.add(array);
    }

    @Override
    public void pushMap(WritableMap map) {
        backing.add(map);
    }

    @Override
    public String toString() {
        return backing.toString();
    }
}
