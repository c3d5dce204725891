package com.dradatro.android.logging;

import com.dradatro.android.common.util.debug.Log;

/**
 * The app's static logger: the same levels as Log, each written to android.util.Log under the
 * given tag, plus w for warnings.
 */
public class Logger extends Log {

    private static final String TAG = "Logger";

    /**
     * Called once at application start; android.util.Log needs no set-up, so this only notes that
     * logging is on.
     */
    public static void init() {
        i(TAG, "logging to android.util.Log");
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }
}
