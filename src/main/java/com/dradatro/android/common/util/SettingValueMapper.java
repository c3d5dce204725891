/*
 * Converts a setting value between its stored string form and a typed value.
 */
package com.dradatro.android.common.util;

public interface SettingValueMapper<T> {
    public T to(String stringValue);

    public String from(T t);
}
