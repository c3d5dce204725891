/*
 * Logs an error through LoggerFacade under the tag "ContentValues". The message is the owner's
 * class name, "::", the calling method's name and, if the message is non-empty, ": " plus that
 * message.
 */
package com.dradatro.android.util;

import com.dradatro.android.logging.LoggerFacade;

public class LogUtil {
    public static void logError(Object owner, String errorMessage, Throwable tr) {
        // prefix the message with the owner's class and the calling method
        String logMessage = owner.getClass().getName() + "::" + new Exception().getStackTrace()[1].getMethodName();
        if (errorMessage != null && errorMessage.length() > 0) {
            logMessage = logMessage + ": " + errorMessage;
        }
        if (tr != null) {
            LoggerFacade.error("ContentValues", logMessage, tr);
        } else {
            LoggerFacade.error("ContentValues", logMessage);
        }
    }
}
