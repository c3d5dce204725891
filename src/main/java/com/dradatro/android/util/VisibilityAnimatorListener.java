/*
 * Sets a fixed visibility on a view at one chosen point of an animation, either when it starts or
 * when it ends; the other callback does nothing.
 */
package com.dradatro.android.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class VisibilityAnimatorListener extends AnimatorListenerAdapter {

	/**
	 * Chooses which callback, onAnimationStart or onAnimationEnd, applies the stored visibility.
	 */
	public static enum Moment {
		Start, End
	}

	private View view;
	private int visibility;
	private Moment moment;

	public VisibilityAnimatorListener(View view, int visibility, Moment moment) {
		this.view = view;
		this.visibility = visibility;
		this.moment = moment;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		if (moment == Moment.Start) {
			view.setVisibility(visibility);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (moment == Moment.End) {
			view.setVisibility(visibility);
		}
	}
}
