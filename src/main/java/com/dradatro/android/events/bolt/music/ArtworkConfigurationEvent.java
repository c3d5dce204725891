package com.dradatro.android.events.bolt.music;

/**
 * The size in pixels the artwork of the playing song should have.
 */
public class ArtworkConfigurationEvent {

    private int width;

    private int height;

    public ArtworkConfigurationEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
