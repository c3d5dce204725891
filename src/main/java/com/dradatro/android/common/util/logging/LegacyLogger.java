/*
 * Static aliases that forward each call unchanged to the inherited LoggerFacade level methods.
 * They keep older call sites compiling, so no caller needs to change its log calls. Most aliases
 * pass a throwable through. The two-argument logError and logException overloads go to the
 * matching error call without one.
 */
package com.dradatro.android.common.util.logging;

import com.dradatro.android.logging.LoggerFacade;

/**
 * LoggerFacade under its older names: log is debug; e, logError, logException and
 * reportException are error; warn is warning.
 */
@Deprecated
public class LegacyLogger extends LoggerFacade {

    /**
     * Same result as log. Both forward to debug.
     */
    public static void d(String tag, String message, Throwable throwable) {
        debug(tag, message, throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void log(String tag, String message, Throwable throwable) {
        debug(tag, message, throwable);
    }

    /**
     * Used when there is no exception to attach.
     */
    public static void logError(String tag, String message) {
        error(tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void logException(String tag, String message) {
        error(tag, message);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void reportException(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        warning(tag, message, throwable);
    }
}
