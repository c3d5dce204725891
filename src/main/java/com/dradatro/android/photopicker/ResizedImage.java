/*
 * Result holder from decodeScaled: rotated width, height and JPEG byte size.
 */
package com.dradatro.android.photopicker;

public class ResizedImage {

    public int width;
    public int height;
    public int fileSize;
}
