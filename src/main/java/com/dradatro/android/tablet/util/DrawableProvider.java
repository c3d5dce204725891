/*
 * Returns a drawable for a sport type id; CalendarHistoryAdapter caches them.
 */
package com.dradatro.android.tablet.util;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
    public Drawable getDrawable2(int sportTypeId);
}
