package com.dradatro.android.common.util;

import android.content.Context;

import com.dradatro.android.common.R;

/**
 * Array lookups.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Whether the array holds the value (compared with equals; null matches null). A null array
     * holds nothing.
     */
    public static <T> boolean contains(T[] array, T value) {
        if (array == null) {
            return false;
        }
        for (T element : array) {
            if (element == null ? value == null : element.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Position of an ISO country code in the app's country list (the codes run parallel to the
     * country names); 0 when the code is not listed.
     */
    public static int getCountryIndex(String countryCode, Context context) {
        String[] codes = context.getResources().getStringArray(R.array.countries_short);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equalsIgnoreCase(countryCode)) {
                return i;
            }
        }
        return 0;
    }
}
