package com.dradatro.android.logging;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static shortcuts that route each level to the tagged logger of d.a.a_2.
 */
public class LoggerFacade {

   /** LOGGER CONTROL */

   public static void info(String tag, String message) {
      d.a.a_2.a(tag).b(message);
   }

   public static void info(String tag, String message, Throwable throwable) {
      d.a.a_2.a(tag).b(throwable, message);
   }

   public static void error(String tag, String message) {
      d.a.a_2.a(tag).e(message);
   }

   public static void error(String tag, String message, Throwable throwable) {
      d.a.a_2.a(tag).e(throwable, message);
   }

   public static void warning(String tag, String message) {
      d.a.a_2.a(tag).c(message);
   }

   public static void warning(String tag, String message, Throwable throwable) {
      d.a.a_2.a(tag).c(throwable, message);
   }

   public static void debug(String tag, String message) {
      d.a.a_2.a(tag).a(message);
   }

   public static void debug(String tag, String message, Throwable throwable) {
      d.a.a_2.a(tag).a(throwable, message);
   }

   public static void verbose(String tag, String message, Throwable throwable) {
      d.a.a_2.a(tag).d(throwable, message);
   }

   public static void verbose(String tag, String message) {
      d.a.a_2.a(tag).d(message);
   }

   public static void fatal(String tag, String message) {
      d.a.a_2.a(tag).f(message);
   }

   /**
    * Returns the full printed stack trace of the exception as one string.
    */
   public static String getStackTraceString(Exception exception) {
      StringWriter stringWriter = new StringWriter(256);
      PrintWriter printWriter = new PrintWriter(stringWriter, false);
      exception.printStackTrace(printWriter);
      printWriter.flush();
      return stringWriter.toString();
   }

   /**
    * Plants a new d.a.a_2.a_3 tree and returns it.
    */
   public static d.a.a_2.b_2 createLogger() {
      d.a.a_2.a_3 ltree = new d.a.a_2.a_3();
      d.a.a_2.a(ltree);
      return ltree;
   }

   /**
    * Returns null when logFile is null or the file logger could not be opened; nothing is planted
    * then.
    */
   public static d.a.a_2.b_2 installFileLogger(File logFile) {

      FileLogger ltree = null;

      if (logFile != null) {
         try {
            ltree = new FileLogger(logFile);
            d.a.a_2.a(ltree);
         } catch (IOException e) {
            error("Logger", "Could not install file tree '" + logFile.getName() + "' : " + e.getMessage(), e);
         }
      }

      return ltree;

   }

}
