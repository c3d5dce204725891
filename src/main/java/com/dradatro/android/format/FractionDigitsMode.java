package com.dradatro.android.format;

/**
 * Fraction-digit policy for distance output; each mode maps to a shared per-thread NumberFormat.
 */
public enum FractionDigitsMode
{
    /**
     * Display the value without fraction digits.
     */
    ZERO,

    /**
     * Display the value with one fraction digit leaving trailing zeros ("123.4", "12.3", "1.2", "0.1").
     */
    ONE,

    /**
     * Display the value with up to one fraction digit cutting trailing zeros ("123.4", "12.3", "1.2", "1").
     */
    ONE_CUT_TRAILING_ZEROS,

    /**
     * Display the value with two fraction digits leaving trailing zeros ("1234.56", "123.45", "12.34", "1.23").
     */
    TWO,

    /**
     * Display the value with up to two fraction digits cutting trailing zeros ("1234.56", "123.45", "12.34", "1.2").
     */
    TWO_CUT_TRAILING_ZEROS,

    /**
     * Display the value with decreasing fraction digits depending on the value: two below 100, one below 1000,
     * none otherwise.
     */
    VARIABLE,

    /**
     * Display the value with decreasing fraction digits depending on the value and cutting trailing zeros: up to two
     * below 100, up to one below 1000, none otherwise.
     */
    VARIABLE_CUT_TRAILING_ZEROS;

    /**
     * The holders are shared across all modes; each thread lazily builds its own NumberFormat per
     * holder.
     */
    private static final NumberFormatHolder FORMAT_ZERO = new NumberFormatHolder(0, 0);
    private static final NumberFormatHolder FORMAT_ONE = new NumberFormatHolder(1, 1);
    private static final NumberFormatHolder FORMAT_ONE_CUT_TRAILING = new NumberFormatHolder(1, 0);
    private static final NumberFormatHolder FORMAT_TWO = new NumberFormatHolder(2, 2);
    private static final NumberFormatHolder FORMAT_TWO_CUT_TRAILING = new NumberFormatHolder(2, 0);

    /**
     * Value is the already converted number, so VARIABLE switches at 100 and 1000 of the display
     * unit. Example: 99.99 uses two digits, 100 uses one, 1000 uses none.
     */
    NumberFormatHolder getFormatterForValue(float value)
    {
        switch (this)
        {
        case ZERO:
            return FORMAT_ZERO;
        case ONE:
            return FORMAT_ONE;
        case ONE_CUT_TRAILING_ZEROS:
            return FORMAT_ONE_CUT_TRAILING;
        case TWO:
            return FORMAT_TWO;
        case TWO_CUT_TRAILING_ZEROS:
            return FORMAT_TWO_CUT_TRAILING;
        case VARIABLE:
            // Negative values also take the two-digit branch.
            if (value < 100)
            {
                return FORMAT_TWO;
            }
            else if (value < 1000)
            {
                return FORMAT_ONE;
            }
            return FORMAT_ZERO;
        case VARIABLE_CUT_TRAILING_ZEROS:
            if (value < 100)
            {
                return FORMAT_TWO_CUT_TRAILING;
            }
            else if (value < 1000)
            {
                return FORMAT_ONE_CUT_TRAILING;
            }
            return FORMAT_ZERO;
        // Every constant is handled above, so this throws only if a constant is added without a
        // case.
        default:
            throw new RuntimeException("Formatter received invalid value for fraction digits");

        }

    }

}
