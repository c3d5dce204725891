package com.dradatro.android.common.ui.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Tint utility methods.
 */
public class TintUtils {

    /**
     * Applies a tint to a {@link Drawable}.
     *
     * @param context used to resolve the tint color
     * @param drawable the {@link Drawable} to apply the tint to
     * @param colorRes color resource used to apply the tint
     * @return the tinted {@link Drawable}
     */
    public static Drawable applyTint(Context context, Drawable drawable, @ColorRes int colorRes) {
        final Drawable unwrappedDrawable = drawable;
        // mutate() keeps the tint from spreading to other drawables that share the same constant
        // state. The returned instance may be a wrapper, so a caller must use the return value.
        final Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable.mutate());
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, colorRes));
        return wrappedDrawable;
    }
}
