/* Stand-in for microlog4android (com.google.code.microlog4android), which no registry serves:
 * a logger that writes the lines at or above its level to its appenders. */
package com.google.code.microlog4android;

public final class LoggerFactory {
    private static final Logger ROOT = new Logger("");

    private LoggerFactory() {
    }

    /** The root logger. */
    public static Logger getLogger() {
        return ROOT;
    }
}
