/*
 * Maps each binding property name to a fixed integer id, counting up from zero.
 */
package com.android.databinding.library.baseAdapters;

public class BR {
    public static final int _all = 0;
    public static final int clickListener = 1;
    public static final int model = 2;
    public static final int presenter = 3;
}
