/* Stand-in for microlog4android (com.google.code.microlog4android), which no registry serves:
 * a logger that writes the lines at or above its level to its appenders. */
package com.google.code.microlog4android.repository;

/** The one repository that the loggers share. */
public enum DefaultLoggerRepository {
    INSTANCE
}
