package com.dradatro.android.mountainbike.pro;

/**
 * Declare-styleable arrays of the drawer item and the colored image view; their attributes are read
 * by index. Every field reads the app's R.
 */
public final class Styleable {

    public static final int[] ColoredImageView = R.styleable.ColoredImageView;
    public static final int[] DrawerItem = R.styleable.DrawerItem;
}
