package com.dradatro.android.common.util.debug;

/**
 * The app's log: each level writes to android.util.Log under the given tag. The long names
 * (debug, info, error, verbose, warn) and the short ones (d, i, e, v) are the same levels; log and c
 * write at debug level; exception, logException and debugException write an error with its cause.
 */
public class Log {

    public static void v(String tag, String msg) { android.util.Log.v(tag, String.valueOf(msg)); }

    public static void v(String tag, String msg, Throwable t) { android.util.Log.v(tag, String.valueOf(msg), t); }

    public static void verbose(String tag, String msg) { v(tag, msg); }

    public static void verbose(String tag, String msg, Throwable t) { v(tag, msg, t); }

    public static void d(String tag, String msg) { android.util.Log.d(tag, String.valueOf(msg)); }

    public static void d(String tag, String msg, Throwable t) { android.util.Log.d(tag, String.valueOf(msg), t); }

    public static void debug(String tag, String msg) { d(tag, msg); }

    public static void debug(String tag, String msg, Throwable t) { d(tag, msg, t); }

    public static void log(String tag, String msg) { d(tag, msg); }

    public static void log(String tag, String msg, Throwable t) { d(tag, msg, t); }

    public static void c(String tag, String msg) { d(tag, msg); }

    public static void i(String tag, String msg) { android.util.Log.i(tag, String.valueOf(msg)); }

    public static void i(String tag, String msg, Throwable t) { android.util.Log.i(tag, String.valueOf(msg), t); }

    public static void info(String tag, String msg) { i(tag, msg); }

    public static void info(String tag, String msg, Throwable t) { i(tag, msg, t); }

    public static void warn(String tag, String msg) { android.util.Log.w(tag, String.valueOf(msg)); }

    public static void warn(String tag, String msg, Throwable t) { android.util.Log.w(tag, String.valueOf(msg), t); }

    public static void e(String tag, String msg) { android.util.Log.e(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg, Throwable t) { android.util.Log.e(tag, String.valueOf(msg), t); }

    public static void error(String tag, String msg) { e(tag, msg); }

    public static void error(String tag, String msg, Throwable t) { e(tag, msg, t); }

    public static void exception(String tag, String msg, Throwable t) { e(tag, msg, t); }

    public static void logException(String tag, String msg, Throwable t) { e(tag, msg, t); }

    public static void debugException(String tag, String msg, Throwable t) { d(tag, msg, t); }
}
