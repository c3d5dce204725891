/* Stand-in for microlog4android (com.google.code.microlog4android), which no registry serves:
 * a logger that writes the lines at or above its level to its appenders. */
package com.google.code.microlog4android.appender;

import android.os.Environment;

import com.google.code.microlog4android.Level;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes each line to a file; a relative file name is taken in the external storage directory. */
public class FileAppender implements Appender {
    private String fileName = "microlog.txt";
    private boolean append;
    private PrintWriter writer;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    @Override public synchronized void open() throws IOException {
        File file = new File(fileName);
        if (!file.isAbsolute()) {
            file = new File(Environment.getExternalStorageDirectory(), fileName);
        }
        writer = new PrintWriter(new FileWriter(file, append));
    }

    @Override public synchronized void doLog(String name, long time, Level level, Object message, Throwable t) {
        if (writer == null) {
            return;
        }
        writer.println(time + " " + level + " " + (name == null ? "" : name + " ") + message);
        if (t != null) {
            t.printStackTrace(writer);
        }
        writer.flush();
    }

    @Override public synchronized void close() throws IOException {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }
}
