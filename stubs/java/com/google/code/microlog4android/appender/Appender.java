/* Stand-in for microlog4android (com.google.code.microlog4android), which no registry serves:
 * a logger that writes the lines at or above its level to its appenders. */
package com.google.code.microlog4android.appender;

import com.google.code.microlog4android.Level;

import java.io.IOException;

/** Where a logger's lines go. */
public interface Appender {
    void open() throws IOException;

    void doLog(String name, long time, Level level, Object message, Throwable t);

    void close() throws IOException;
}
