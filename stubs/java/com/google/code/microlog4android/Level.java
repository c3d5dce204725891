/* Stand-in for microlog4android (com.google.code.microlog4android), which no registry serves:
 * a logger that writes the lines at or above its level to its appenders. */
package com.google.code.microlog4android;

/** Log levels, from the most detailed to the most severe. */
public enum Level {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL
}
