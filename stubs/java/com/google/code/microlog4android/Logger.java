/* Stand-in for microlog4android (com.google.code.microlog4android), which no registry serves:
 * a logger that writes the lines at or above its level to its appenders. */
package com.google.code.microlog4android;

import com.google.code.microlog4android.appender.Appender;
import com.google.code.microlog4android.repository.DefaultLoggerRepository;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Logger {
    private final String name;
    private final List<Appender> appenders = new CopyOnWriteArrayList<Appender>();
    private Level level = Level.DEBUG;
    private DefaultLoggerRepository repository;

    public Logger(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCommonRepository(DefaultLoggerRepository repository) {
        this.repository = repository;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void addAppender(Appender appender) {
        appenders.add(appender);
    }

    /** Closes and forgets the appenders. */
    public void removeAllAppenders() {
        for (Appender appender : appenders) {
            try {
                appender.close();
            } catch (java.io.IOException e) {
                // a file that cannot be closed is dropped all the same
            }
        }
        appenders.clear();
    }

    /** Forgets the appenders and goes back to the DEBUG level. */
    public void resetLogger() {
        appenders.clear();
        level = Level.DEBUG;
    }

    public void log(Level level, Object message) {
        log(level, message, null);
    }

    public void log(Level level, Object message, Throwable t) {
        if (level.compareTo(this.level) < 0) {
            return;
        }
        long time = System.currentTimeMillis();
        for (Appender appender : appenders) {
            appender.doLog(name, time, level, message, t);
        }
    }
}
