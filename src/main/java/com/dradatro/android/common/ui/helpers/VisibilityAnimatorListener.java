/*
 * Sets a fixed visibility on a view at either the start or the end of an animator, as chosen by
 * the phase passed to the constructor. The other callback does nothing.
 */
package com.dradatro.android.common.ui.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class VisibilityAnimatorListener extends AnimatorListenerAdapter {
	public enum AnimationPhase {
		Start, End
	}

	private View view;
	private int visibility;
	private AnimationPhase phase;

	public VisibilityAnimatorListener(View view, int visibility,
			AnimationPhase phase) {
		super();
		this.view = view;
		this.visibility = visibility;
		this.phase = phase;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		if(phase == AnimationPhase.Start) {
			view.setVisibility(visibility);
		}
	}

	@Override
    public void onAnimationEnd(Animator animation) {
        if(phase == AnimationPhase.End) {
			view.setVisibility(visibility);
			if(view.getAnimation() != null) {
				// Clears fill-after on any view animation still attached, so its final transform
				// is not kept once the visibility has changed.
				view.getAnimation().setFillAfter(false);
			}
        }
    }
}
