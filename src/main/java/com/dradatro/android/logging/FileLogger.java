package com.dradatro.android.logging;

import android.os.Looper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Log tree that appends one line per message to a file, formatted as #time#tag#thread#message#.
 */
public class FileLogger extends Timber.DebugTree {

   private final BufferedWriter writer;
   private final Date date;
   private final DateFormat dateFormat;


   /**
    * Creates a {@link FileLogger} instance which writes formatted log messages to a file called {@param file}.
    *
    * @param file  the file to which the log messages are written
    * @throws IOException thrown if the log file can't be created
    */
   public FileLogger(File file) throws IOException {

      // A file with no parent directory gives null here, and the next check would then throw.
      File parent = file.getParentFile();

      // Checking if parent is really a folder; also checking if it exists and trying to create it
      if (parent.isFile())
         throw new IllegalArgumentException("log file parent folder is a file: " + parent.getName());

      if (!parent.exists() && !parent.mkdirs())
         throw new IllegalStateException("Could not create folder for log file " + file.getName());

      // Opens in append mode so earlier log lines survive a restart.
      writer = new BufferedWriter(new FileWriter(file, true));
      // Format uses 24-hour "HH", so 01:00 and 13:00 stay distinct.
      dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss:SSS", Locale.US);
      date = new Date();
   }


   /**
    * Synchronized because the writer and the shared Date instance are reused across calls from any
    * thread.
    */
   @Override
   protected synchronized void log(int level, String tag, String message, Throwable throwable) {

      //#DateTime#TAG#Thread#Message#

      date.setTime(System.currentTimeMillis());

      try {

         writer.write("#");
         writer.write(dateFormat.format(date));
         writer.write("#");
         writer.write(tag);
         writer.write("#");
         // Main-thread lines are tagged "MAIN" rather than with the thread's name.
         writer.write(Looper.myLooper() == Looper.getMainLooper() ? "MAIN" : Thread.currentThread().getName());
         writer.write("#");
         writer.write(message);
         writer.write("#");
         writer.write("\n");
         // Flushed after each line so entries reach the file even if the process dies; write
         // failures are dropped silently.
         writer.flush();

      } catch (IOException e) {  }

   }

}
