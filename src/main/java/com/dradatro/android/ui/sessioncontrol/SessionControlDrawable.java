/*
 * Builds the background for the session start button: a left-to-right GradientDrawable whose color
 * and shape the caller sets, wrapped so that presses show feedback. From API 21 the wrapper is a
 * RippleDrawable that draws the gradient as its content; earlier it is a LayerDrawable with a
 * pressed-only overlay above the gradient. getDrawable is the drawable to draw, and
 * getGradientDrawable the one to recolor.
 */
package com.dradatro.android.ui.sessioncontrol;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import com.dradatro.android.mountainbike.pro.R;

public class SessionControlDrawable {

    public Drawable wrapper;
    public GradientDrawable gradientDrawable;

    public SessionControlDrawable(Context context) {
        // Created with no colors; SessionControlView sets a solid color and corner radius after
        // construction.
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null);
        initRipple(context);
    }

    @TargetApi(21)
    private void initRipple(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            StateListDrawable mask = new StateListDrawable();
            // The overlay drawable is shown only while state_pressed is in the state set, so the
            // wrapper must be given the view's drawable state.
            mask.addState(new int[] {android.R.attr.state_pressed }, context.getResources().getDrawable(R.color.background_image_button_dark));
            wrapper = new LayerDrawable(new Drawable[] { gradientDrawable, mask });
        }
        else {
            // With a null mask, the ripple is masked by the gradient content.
            wrapper = new RippleDrawable(context.getResources().getColorStateList(R.color.selectable_item_dark), gradientDrawable, null);
        }
    }

    public Drawable getDrawable() {
        return wrapper == null ? gradientDrawable : wrapper;
    }


    public GradientDrawable getGradientDrawable() {
        return gradientDrawable;
    }

}
