package com.dradatro.android.common.badge.model;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * A badge the user can earn: name, description, an image per state and the progress towards it
 * in percent.
 */
public class Badge implements Serializable {

    private final String name;
    private final String description;
    private final boolean shareable;
    private final int progress;
    private final Map<BadgeState, String> imageUrls = new EnumMap<>(BadgeState.class);

    public Badge(String name, String description, boolean shareable, int progress) {
        this.name = name;
        this.description = description;
        this.shareable = shareable;
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isShareable() {
        return shareable;
    }

    public int getProgress() {
        return progress;
    }

    public void setImageUrl(BadgeState state, String url) {
        imageUrls.put(state, url);
    }

    /**
     * Null when there is no image for the state.
     */
    public String getImageUrl(BadgeState state) {
        return imageUrls.get(state);
    }
}
