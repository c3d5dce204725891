/*
 * Runs the two animations of the bubble overlay. startIdleAnimation shows the bullseye and
 * annotation views and fades the annotation in while lifting it; when that entry set ends, its
 * listener starts an endless up-and-down bob. startExitAnimation hides both views and shrinks and
 * fades the annotation toward a pivot point. When the exit set ends it calls the caller's
 * callback, which BubbleView2 uses to detach itself.
 */
package com.dradatro.android.common.ui.view.bubble;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class BubbleAnimator {

    public static void startIdleAnimation(Context context, View bullseyeView, final View annotationView, float pivotX, float pivotY) {
        // The true flag makes the set share its interpolator, so the linear interpolator below
        // drives both the fade and the lift. setDuration on the set gives both children 500 ms.
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new LinearInterpolator());
        set.addAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        // Moves the view up by 7.5% of its own height. The loop below starts at the same -0.075
        // offset, so the hand-over has no jump.
        set.addAnimation(new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.075f));
        set.setDuration(500);

        final Animation loopAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_SELF, -0.075f, Animation.RELATIVE_TO_SELF, 0f);
        loopAnimation.setInterpolator(new LinearInterpolator());
        loopAnimation.setDuration(750);
        // INFINITE with REVERSE plays 750 ms from the raised position down to rest and then back
        // up, so one full bob lasts 1.5 s. It runs until another animation replaces it on the
        // view.
        loopAnimation.setRepeatCount(Animation.INFINITE);
        loopAnimation.setRepeatMode(Animation.REVERSE);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining from the end callback, rather than starting both at once, keeps the bob
                // from replacing the entry set on the same view.
                annotationView.startAnimation(loopAnimation);
            }
        });

        bullseyeView.setVisibility(View.VISIBLE);
        annotationView.setVisibility(View.VISIBLE);
        annotationView.startAnimation(set);
    }

    public static void startExitAnimation(Context context, View bullseyeView, View annotationView, float pivotX, float pivotY,
                                          final Handler.Callback callback) {
        // The bullseye is hidden at once with no animation; only the annotation animates out.
        bullseyeView.setVisibility(View.INVISIBLE);

        AnimationSet set = new AnimationSet(true);
        set.setDuration(350);
        set.setInterpolator(new AccelerateInterpolator());
        set.addAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        // Scales from full size to 10% around pivot fractions of the view's own size. For example,
        // pivotX 1 and pivotY 0 shrink the view toward its top-right corner.
        set.addAnimation(new ScaleAnimation(
                1.0f, 0.1f,
                1.0f, 0.1f,
                Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY));

        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Passes a null message, so the callback must not read it.
                callback.handleMessage(null);
            }
        });

        // A view that is INVISIBLE still draws while it has a running animation. After the
        // animation it stays hidden, so no fill-after is needed.
        annotationView.setVisibility(View.INVISIBLE);
        annotationView.startAnimation(set);
    }
}
