/*
 * Declares a logging API whose level methods take the same arguments as android.util.Log's, plus
 * switches for console and file output and two init methods that prepare the output. The wtf
 * variants are marked for API level 8.
 */
package com.dradatro.android.common.util.debug;

import android.annotation.TargetApi;

public interface LogInterface
{
    public abstract void setLogEnabled(boolean logEnabled, boolean logToFileEnabled);

    public abstract void d(String tag, String msg);

    public abstract void d(String tag, String msg, Throwable tr);

    public abstract void e(String tag, String msg);

    public abstract void e(String tag, String msg, Throwable tr);

    public abstract String getStackTraceString(Throwable tr);

    public abstract void i(String tag, String msg);

    public abstract void i(String tag, String msg, Throwable tr);

    public abstract boolean isLoggable(String tag, int level);

    public abstract void println(int priority, String tag, String msg);

    public abstract void v(String tag, String msg);

    public abstract void v(String tag, String msg, Throwable tr);

    public abstract void w(String tag, String msg);

    public abstract void w(String tag, String msg, Throwable tr);

    public abstract void w(String tag, Throwable tr);

    @TargetApi(8)
    public abstract void wtf(String tag, String msg);

    @TargetApi(8)
    public abstract void wtf(String tag, String msg, Throwable tr);

    @TargetApi(8)
    public abstract void wtf(String tag, Throwable tr);

    /**
     * Takes the same two switches as setLogEnabled; in MicroLog only init also opens the log file.
     */
    public abstract void init(boolean logEnabled, boolean logToFileEnabled);

    public abstract void init();

}
