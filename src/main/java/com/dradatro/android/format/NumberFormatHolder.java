/*
 * Gives each thread its own NumberFormat with fixed fraction-digit limits, because one
 * NumberFormat instance cannot be shared across threads.
 */
package com.dradatro.android.format;

import java.text.NumberFormat;
import java.util.Locale;

class NumberFormatHolder extends ThreadLocal<NumberFormat>
{

    private int maxFractionDigits;
    private int minFractionDigits;

    public NumberFormatHolder(int maxFractionDigits, int minFractionDigits)
    {
        this.maxFractionDigits = maxFractionDigits;
        this.minFractionDigits = minFractionDigits;
    }

    @Override
    protected NumberFormat initialValue()
    {
        return createNumberFormat();
    }

    protected NumberFormat createNumberFormat()
    {
        // Built lazily on a thread's first get(), so that thread keeps using the default locale
        // from that moment.
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        numberFormat.setMaximumFractionDigits(this.maxFractionDigits);
        numberFormat.setMinimumFractionDigits(this.minFractionDigits);
        return numberFormat;
    }

}
