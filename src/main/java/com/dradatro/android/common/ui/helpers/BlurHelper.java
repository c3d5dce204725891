/*
 * Blurs a bitmap with the StackBlur library at a given radius. It returns a new bitmap, or null
 * when processing throws. The constructor ignores its context.
 */
package com.dradatro.android.common.ui.helpers;

import android.content.Context;
import android.graphics.Bitmap;

import com.enrique.stackblur.StackBlurManager;

public class BlurHelper {

    public BlurHelper(Context context) {
    }

    public Bitmap blur(Bitmap original, int blurRadius) {
        try {
            StackBlurManager blurManager = new StackBlurManager(original);
            return blurManager.process(blurRadius);
        } catch (Exception ex) {
            return null;
        }
    }
}
