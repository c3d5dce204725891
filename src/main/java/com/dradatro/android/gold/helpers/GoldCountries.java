package com.dradatro.android.gold.helpers;

/**
 * Countries (upper-case ISO 3166 alpha-2 codes) in which the gold membership is sold.
 */
public final class GoldCountries {
    public static final String[] countries = {
            "AT", "AU", "BE", "CA", "CH", "CZ", "DE", "DK", "ES", "FI", "FR", "GB", "IE", "IT",
            "JP", "LU", "NL", "NO", "NZ", "PL", "PT", "SE", "US"
    };

    private GoldCountries() {
    }
}
