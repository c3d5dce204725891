/*
 * The Application implements this so FormatterConfigHolder can fetch the unit settings.
 */
package com.dradatro.android.format.config;

public interface FormatterConfigProvider
{
    MetricSettings getFormatterConfig();
}
