/*
 * Holds the int ids that the distance and pace formatters pass to Context.getString for their
 * short unit labels.
 */
package com.dradatro.android.format;

public final class FormatterResources
{
    public static final class Strings
    {
        public final static int km_short = 2131756263;
        public final static int meter_short = 2131756388;
        public final static int miles_short = 2131756391;
        public final static int feet_short = 2131755806;
        public final static int pace_imperial = 2131756522;
        public final static int pace_metric = 2131756523;
    }

}
