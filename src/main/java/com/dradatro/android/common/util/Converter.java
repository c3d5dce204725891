/*
 * Turns a string into a T and a T back into text.
 */
package com.dradatro.android.common.util;

public interface Converter<T> {
    T parse(String s);

    String format(T value);
}
