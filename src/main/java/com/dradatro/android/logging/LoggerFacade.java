/*
 * Wraps Timber behind static level methods and short aliases, turns exception stack traces into
 * strings, and plants logging trees, either a plain debug tree or a file tree. Each level call
 * tags Timber for that one message only. A tree must be planted first, or Timber drops the
 * messages.
 */
package com.dradatro.android.logging;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import timber.log.Timber;

/**
 * Static shortcuts that route each level to the tagged logger of Timber.
 */
public class LoggerFacade {

   /** LOGGER CONTROL */

   public static void info(String tag, String message) {
      Timber.tag(tag).i(message);
   }

   public static void info(String tag, String message, Throwable throwable) {
      Timber.tag(tag).i(throwable, message);
   }

   public static void error(String tag, String message) {
      Timber.tag(tag).e(message);
   }

   public static void error(String tag, String message, Throwable throwable) {
      Timber.tag(tag).e(throwable, message);
   }

   public static void warning(String tag, String message) {
      Timber.tag(tag).w(message);
   }

   public static void warning(String tag, String message, Throwable throwable) {
      Timber.tag(tag).w(throwable, message);
   }

   public static void debug(String tag, String message) {
      Timber.tag(tag).d(message);
   }

   public static void debug(String tag, String message, Throwable throwable) {
      Timber.tag(tag).d(throwable, message);
   }

   public static void verbose(String tag, String message, Throwable throwable) {
      Timber.tag(tag).v(throwable, message);
   }

   public static void verbose(String tag, String message) {
      Timber.tag(tag).v(message);
   }

   /**
    * Maps fatal onto the wtf level of Timber, its most severe level.
    */
   public static void fatal(String tag, String message) {
      Timber.tag(tag).wtf(message);
   }

   /**
    * The short aliases e, warn and log forward to error, warning and debug, so log writes at debug
    * level.
    */
   public static void e(String tag, String message) {
      error(tag, message);
   }

   public static void warn(String tag, String message) {
      warning(tag, message);
   }

   public static void log(String tag, String message) {
      debug(tag, message);
   }

   /**
    * Prints the full trace, causes included, into an in-memory buffer and returns it; the flush
    * pushes buffered text into the StringWriter before it is read.
    */
   public static String getStackTraceString(Exception exception) {
      StringWriter stringWriter = new StringWriter(256);
      PrintWriter printWriter = new PrintWriter(stringWriter, false);
      exception.printStackTrace(printWriter);
      printWriter.flush();
      return stringWriter.toString();
   }

   /**
    * Plants a new Timber.DebugTree tree and returns it.
    */
   public static Timber.Tree createLogger() {
      Timber.DebugTree ltree = new Timber.DebugTree();
      Timber.plant(ltree);
      return ltree;
   }

   /**
    * Returns null when logFile is null or the file tree cannot be opened; that failure is logged
    * through the trees already planted, so it is only visible if one exists.
    */
   public static Timber.Tree installFileLogger(File logFile) {

      FileLogger ltree = null;

      if (logFile != null) {
         try {
            ltree = new FileLogger(logFile);
            Timber.plant(ltree);
         } catch (IOException e) {
            error("Logger", "Could not install file tree '" + logFile.getName() + "' : " + e.getMessage(), e);
         }
      }

      return ltree;

   }

}
