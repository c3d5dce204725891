package com.dradatro.android.util;

import android.content.Context;
import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Draws the view in hardware layers or in software (for drawing the hardware path lacks).
     */
    public static void setHardwareAcceleration(View view, boolean enabled) {
        view.setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    public static int dpToPx(Context context, float dp) {
        return DeviceUtil.dpToPx(context, dp);
    }
}
