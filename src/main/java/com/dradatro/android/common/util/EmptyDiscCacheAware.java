package com.dradatro.android.common.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;

import java.io.File;

public class EmptyDiscCacheAware implements DiscCacheAware {

    private final File cacheDir;

    /**
     * <p>Constructs a new empty disc cache, using the given context path.</p>
     * @param context the context to get the path from
     */
    public EmptyDiscCacheAware(Context context) {
        // This directory is never created, so every file handed out below points at a path that
        // does not exist and reads as a cache miss.
        this.cacheDir = new File(context.getFilesDir(), "will.never.exist");
    }

    @Override
    public final void put(String key, File file) {
        // this is a null disccache, nothing will be saved onto disc
    }

    @Override
    public final File get(String s) {
        // A null key throws NullPointerException; different keys with equal hashCode values map to
        // the same file name.
        return new File(this.cacheDir, String.valueOf(s.hashCode()));
    }

    @Override
    public final void clear() {
        // nothing was ever saved, so there is nothing to remove
    }

}
