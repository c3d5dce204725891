/*
 * Holds the state of one cached item: its name and folder, which together form its path, its
 * content, a size limit, an expiry time, and enabled and loaded flags. Expiry is an absolute
 * wall-clock time in milliseconds. It is set 50 seconds ahead at construction, setTimeoutSeconds
 * moves it, and isExpired compares it with the current time. notifyListener calls an optional
 * listener synchronously, and isSameEntry matches two entries by folder and name.
 */
package com.dradatro.android.common.cache;

import java.io.File;

public class CacheEntry {

    public static interface CacheEntryListener {
        public void onChanged(CacheEntry cacheEntry);
    }

    private String name;
    private String content = "";
    private String folder;
    /**
     * Starts at the 800 floor; setMaxSize only accepts values above that floor.
     */
    private long maxSize = MIN_SIZE;
    private long expiryTime;
    private boolean enabled;
    private boolean loaded;
    private boolean cacheable;

    private CacheEntryListener listener;

    private static int DEFAULT_TIMEOUT = 50;
    private static long MIN_SIZE = 800;

    public CacheEntry(String name, String folder) {
        this.name = name;
        this.folder = folder;
        // Absolute time in milliseconds: 50 seconds times 1000, added to now.
        this.expiryTime = DEFAULT_TIMEOUT * 1000 + System.currentTimeMillis();
        enabled = true;
        loaded = false;
        cacheable = true;
    }

    public String getName() {
        return name;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expiryTime;
    }

    /**
     * @param timeoutInSecs the seconds to expect until an entry will be expired. These values also set the timestamp
     *                      from now.
     */
    public void setTimeoutSeconds(long timeoutInSecs) {
        // For example, a 60 second timeout set at time T gives an expiry of T + 60000. A timeout
        // of zero makes the entry expired as soon as the clock passes the current millisecond.
        this.expiryTime = (timeoutInSecs * 1000) + System.currentTimeMillis();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getFolder() {
        return folder;
    }

    /**
     * The entry's file: its folder and name.
     */
    public String getPath() {
        return folder + File.separator + name;
    }

    @Override
    public String toString() {
        return folder + File.separator + name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(CacheEntryListener listener) {
        this.listener = listener;
    }

    public void notifyListener() {
        // Does nothing when no listener has been set.
        if (listener != null) {
            listener.onChanged(this);
        }
    }

    public String getContent() {
        return content;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        // The comparison is strict: 800 or less leaves the current limit unchanged, while 801
        // replaces it.
        if (maxSize > MIN_SIZE) {
            this.maxSize = maxSize;
        }
    }

    public boolean isSameEntry(CacheEntry otherEntry) {
        // The folder is compared case-insensitively but the name case-sensitively, so folder
        // "Data" matches "data", while name "x" does not match "X".
        return otherEntry.getFolder().equalsIgnoreCase(folder) && otherEntry.getName().equals(name);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isCacheable() {
        return cacheable;
    }
}
