package com.dradatro.android.equipment.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Window;

/**
 * Colours the equipment screens: the status bar of an activity and tinted icons.
 */
public class ActivityStyler {

    /**
     * Sets the status bar colour (Lollipop and later; earlier versions keep theirs).
     */
    public static void applyStyle(Activity activity, @ColorRes int statusBarColorRes) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColorRes));
    }

    /**
     * A copy of the drawable tinted with the colour the theme attribute names; null stays null.
     */
    public Drawable getTintedDrawable(Context context, @AttrRes int colorAttr, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(new int[]{colorAttr});
        int color = a.getColor(0, 0);
        a.recycle();
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
