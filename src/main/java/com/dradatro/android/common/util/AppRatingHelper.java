package com.dradatro.android.common.util;

/**
 * Base of the apps' "rate this app" helpers, which decide when to ask the user for a rating.
 */
public class AppRatingHelper {

    protected AppRatingHelper() {
    }
}
