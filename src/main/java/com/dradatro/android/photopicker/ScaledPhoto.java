/*
 * Holds the width, height and file size that resizePhoto returns.
 */
package com.dradatro.android.photopicker;

public class ScaledPhoto {

    public int width;
    public int height;
    public int fileSize;
}
