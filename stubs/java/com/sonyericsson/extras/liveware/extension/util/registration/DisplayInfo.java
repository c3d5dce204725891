/* Stand-in for Sony's SmartExtension utils (com.sonyericsson.extras.liveware), which no registry serves.
 * No Sony host application or watch exists on this host: no device is ever found. */
package com.sonyericsson.extras.liveware.extension.util.registration;

/** A watch display's size in pixels. */
public class DisplayInfo {
    private final int width;
    private final int height;

    public DisplayInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean sizeEquals(int width, int height) {
        return this.width == width && this.height == height;
    }
}
