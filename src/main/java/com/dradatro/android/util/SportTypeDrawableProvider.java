/*
 * Maps an integer sport type code to an Android drawable.
 */
package com.dradatro.android.util;

import android.graphics.drawable.Drawable;

public interface SportTypeDrawableProvider {
    Drawable getDrawable(int sportType);
}
