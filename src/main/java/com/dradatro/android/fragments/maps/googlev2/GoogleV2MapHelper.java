/*
 * Computes the map camera padding in pixels: a third of the screen width, capped at 100.
 */
package com.dradatro.android.fragments.maps.googlev2;

import android.content.Context;

public class GoogleV2MapHelper
{
    public static int getMapPadding(Context context)
    {
        int m = context.getResources().getDisplayMetrics().widthPixels / 3;
        return (100 <= m) ? 100 : m;
    }	
}
