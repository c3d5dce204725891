/*
 * Animates a view's layout height and width linearly from their values at construction to the
 * given targets, requesting a layout on every frame.
 */
package com.zendelia.sdk.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

	View view;
	int startH;
	int startW;
	int endH;
	int endW;

	int diff, diffW;

	public ResizeAnimation(View v, int toHeight, int toWidth) {
		view = v;

		// Start sizes come from the layout params at construction. If those hold MATCH_PARENT or
		// WRAP_CONTENT, the negative constants become the start values.
		startH = view.getLayoutParams().height;
		startW = view.getLayoutParams().width;

		endH = toHeight;
		endW = toWidth;
		diff = endH - startH;
		diffW = endW - startW;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		// With a start of 100, an end of 300 and a time of 0.5, this gives 100 + 200 * 0.5 = 200.
		view.getLayoutParams().height = startH + (int) (diff * interpolatedTime);
		view.getLayoutParams().width = startW + (int) (diffW * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
