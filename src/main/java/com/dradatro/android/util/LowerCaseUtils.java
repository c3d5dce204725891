package com.dradatro.android.util;

import java.util.Locale;

/**
 * Lower case that does not depend on the device's language (no Turkish dotless i in keys).
 */
public final class LowerCaseUtils {

    private LowerCaseUtils() {
    }

    /**
     * The text in lower case by the rules of US English; null stays null.
     */
    public static String toLowerCaseUs(String text) {
        return text == null ? null : text.toLowerCase(Locale.US);
    }
}
