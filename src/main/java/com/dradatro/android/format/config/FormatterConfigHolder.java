/*
 * Caches the MetricSettings from the first call for the whole process, and later contexts are
 * never consulted.
 */
package com.dradatro.android.format.config;

import android.app.Application;
import android.content.Context;

public class FormatterConfigHolder
{

    private static MetricSettings instance;

    public static MetricSettings getConfig(Context context)
    {
        if (instance == null)
        {
            Application application = (Application) context.getApplicationContext();
            if (application instanceof FormatterConfigProvider)
            {
                instance = ((FormatterConfigProvider) application).getFormatterConfig();
            }
            else
            {
                // Reached only on a first lookup where the Application does not supply the
                // settings; nothing is cached, so the next call tries again.
                throw new RuntimeException("Application does not implement FormatterConfigProvider interface");
            }
        }

        return instance;
    }

}
