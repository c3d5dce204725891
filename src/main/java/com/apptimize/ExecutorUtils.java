/*
 * Wraps ThreadPoolExecutor.allowCoreThreadTimeOut in a static helper that turns idle expiry of
 * core threads on or off.
 */
package com.apptimize;

import java.util.concurrent.ThreadPoolExecutor;

class ExecutorUtils
{
    public static void setAllowCoreThreadTimeOut(ThreadPoolExecutor executor, boolean value)
    {
        executor.allowCoreThreadTimeOut(value);
    }
}
