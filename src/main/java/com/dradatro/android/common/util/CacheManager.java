package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.common.cache.CacheEntry;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Files the app keeps in its cache folder (e.g. a downloaded splash screen), looked up by name.
 */
public final class CacheManager {

    private static CacheManager instance;

    private final File folder;
    private final Map<String, CacheEntry> entries = new HashMap<>();
    private WeakReference<Activity> activity;

    private CacheManager(Context context) {
        this.folder = context.getApplicationContext().getCacheDir();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        if (context instanceof Activity) {
            instance.activity = new WeakReference<>((Activity) context);
        }
        return instance;
    }

    /**
     * The cached file of that name; null when there is none.
     */
    public synchronized CacheEntry get(String name) {
        CacheEntry entry = entries.get(name);
        if (entry == null) {
            File file = new File(folder, name);
            if (!file.exists()) {
                return null;
            }
            entry = new CacheEntry(name, folder.getAbsolutePath());
            entry.setLoaded(true);
            entries.put(name, entry);
        }
        return entry;
    }

    /**
     * Forgets the activity, which is going away.
     */
    public synchronized void releaseActivity(Activity activity) {
        if (this.activity != null && this.activity.get() == activity) {
            this.activity = null;
        }
    }
}
