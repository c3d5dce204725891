package com.dradatro.android.common.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import com.dradatro.android.common.ui.InterpolatorProvider;

/**
 * Changes a background color by scaling a circle child out from a touch point, then applies the
 * color to the view itself.
 */
public class RevealColorView extends ViewGroup {

	private Interpolator revealInterpolator = InterpolatorProvider.getDefaultInterpolator();
	private Interpolator hideInterpolator = InterpolatorProvider.getDefaultInterpolator();
	private ViewPropertyAnimator animator;
	private View circleView;
	private ShapeDrawable circleDrawable;
	private int color;

	public RevealColorView(Context context) {
		this(context, null);
	}

	public RevealColorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RevealColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		circleView = new View(context);
		addView(circleView);
		circleDrawable = new ShapeDrawable(new OvalShape());
		circleView.setBackground(circleDrawable);
		circleView.setVisibility(View.INVISIBLE);
		// The circle starts at zero scale and invisible, so nothing shows until a reveal positions
		// it.
		circleView.setScaleX(0f);
		circleView.setScaleY(0f);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (isInEditMode()) {
			return;
		}
		circleView.layout(0, 0, circleView.getMeasuredWidth(), circleView.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			setMeasuredDimension(width, height);
		} else {
			setMeasuredDimension(1, 1);
		}
		if (isInEditMode()) {
			return;
		}
		// The circle is measured at a quarter of the view diagonal. Reveal and hide scale it by up
		// to 8 times, so it can cover the view from any corner.
		int size = (int) (2f * (float) Math.sqrt((width * width + height * height)) / 8f);
		int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		circleView.measure(spec, spec);
	}

	/**
	 * Sets the interpolator used for the reveal animation.
	 */
	public void setRevealInterpolator(Interpolator revealInterpolator) {
		this.revealInterpolator = revealInterpolator;
	}

	/**
	 * Sets the interpolator used for the hide animation.
	 */
	public void setHideInterpolator(Interpolator hideInterpolator) {
		this.hideInterpolator = hideInterpolator;
	}

	/**
	 * Sets the content color immediately.
	 * 
	 * @see {@link #setColorImmediately(int)}.
	 */
	public void setColor(int color) {
		setColorImmediately(color);
	}

	/**
	 * Changes to the given color by revealing a circle starting at [x/y] coordinate. The animation goes with neutral Speed and 300ms.
	 * 
	 * @param x
	 *            x coordinate of circle center
	 * @param y
	 *            y coordinate of circle center
	 * @param color
	 *            if color is 0, the color is removed so that parents color will shine through
	 * @param listener
	 *            animation listener to listen for animation events.
	 * 
	 * @see {@link #revealAnimated(int, int, int, int, long, android.animation.Animator.AnimatorListener)}
	 */
	public void reveal(int x, int y, int color, Animator.AnimatorListener listener) {
		revealAnimated(x, y, color, 0, 300, listener);
	}

	/**
	 * Changes to the given color by revealing a circle starting at [x/y] coordinate.
	 * 
	 * @param x
	 *            x coordinate of circle center
	 * @param y
	 *            y coordinate of circle center
	 * @param color
	 *            if color is 0, the color is removed so that parents color will shine through
	 * @param startSize
	 *            the size the circle will have at the start of the animation
	 * @param duration
	 *            the duration of the animation in milliseconds.
	 * @param listner
	 *            animation listener to listen for animation events.
	 */
	public void revealAnimated(final int x, final int y, final int color, final int startSize, long duration, final Animator.AnimatorListener listner) {
		// Revealing the current color does nothing; in that case the listener is never called.
		if (color == this.color) {
			return;
		}

		this.color = color;
		if (animator != null) {
			animator.cancel();
		}

		circleDrawable.getPaint().setColor(color);
		circleView.setVisibility(View.VISIBLE);

		// Scale 1 equals the measured circle size, so a start diameter of startSize*2 is divided
		// by the circle height. A zero-height circle gives an infinite or NaN scale.
		float scaleFrom = startSize * 2f / circleView.getHeight();
		float scaleTo = calculateRevealScale(x, y) * 8f;

		positionCircle(circleView, x, y, scaleFrom);
		animator = circleView.animate()
				.scaleX(scaleTo)
				.scaleY(scaleTo)
				.setDuration(duration)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						if (listner != null) {
							listner.onAnimationStart(animation);
						}
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// On completion the view itself takes the color and the circle is hidden,
						// ready for the next reveal.
						setBackgroundColor(color);
						circleView.setVisibility(View.INVISIBLE);
						if (listner != null) {
							listner.onAnimationEnd(animation);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						if (listner != null) {
							listner.onAnimationCancel(animation);
						}

					}

					@Override
					public void onAnimationRepeat(Animator animation) {
						if (listner != null) {
							listner.onAnimationRepeat(animation);
						}
					}
				});
		configureAnimator(animator, 0);
		animator.start();
	}

	/**
	 * Sets the color immediately. If there are currently running animations, they are cancelled.
	 * 
	 * @param color
	 *            if color is 0, the color is removed so that parents color will shine through
	 */
	public void setColorImmediately(int color) {
		if (animator != null) {
			animator.cancel();
		}
		this.color = color;
		setBackgroundColor(color);
		circleView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reverses the changing color by revealing a circle starting at [x/y] coordinate. The animation goes with neutral Speed and 300ms.
	 * 
	 * @param x
	 *            x coordinate of circle center
	 * @param y
	 *            y coordinate of circle center
	 * @param color
	 *            color it will have at the start of the animation
	 * @param listener
	 *            animation listener to listen for animation events.
	 * 
	 * @see {@link #hideAnimated(int, int, int, int, long, android.animation.Animator.AnimatorListener)}
	 */
	public void hide(int x, int y, int color, Animator.AnimatorListener listener) {
		hideAnimated(x, y, color, 0, 300, listener);
	}

	/**
	 * Reverses the changing color by revealing a circle starting at [x/y] coordinate.
	 * 
	 * @param x
	 *            x coordinate of circle center
	 * @param y
	 *            y coordinate of circle center
	 * @param colorFrom
	 *            color it will have at the start of the animation
	 * @param endSize
	 *            the size the circle will have at the end of the animation
	 * @param duration
	 *            duration of the animation
	 * @param listener
	 *            animation listener to listen for animation events.
	 */
	public void hideAnimated(int x, int y, final int colorFrom, int endSize, long duration, final Animator.AnimatorListener listener) {
		// The color is reset to 0 so that a later reveal of any nonzero color is not skipped by
		// the equality check.
		color = 0;
		if (animator != null) {
			animator.cancel();
		}
		circleView.setVisibility(View.VISIBLE);
		this.setBackgroundColor(colorFrom);
		float scaleFrom = calculateRevealScale(x, y) * 8f;
		float scaleTo = endSize * 8f / (float) circleView.getWidth();

		positionCircle(circleView, x, y, scaleFrom);
		animator = circleView.animate()
				.scaleX(scaleTo)
				.scaleY(scaleTo)
				.setDuration(duration)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						if (listener != null) {
							listener.onAnimationStart(animation);
						}
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						circleView.setVisibility(View.INVISIBLE);
						if (listener != null) {
							listener.onAnimationEnd(animation);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						if (listener != null) {
							listener.onAnimationCancel(animation);
						}
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
						if (listener != null) {
							listener.onAnimationRepeat(animation);
						}
					}
				});
		configureAnimator(animator, 2);
		animator.start();
	}

	/**
	 * A state of 2 uses the hide interpolator set on this view; any other state uses the reveal
	 * interpolator set on this view.
	 */
	public ViewPropertyAnimator configureAnimator(ViewPropertyAnimator propertyAnimator, int state) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			propertyAnimator.withLayer();
		}
		propertyAnimator.setInterpolator(state == 2 ? hideInterpolator : revealInterpolator);
		return propertyAnimator;
	}

	private void positionCircle(View v, int x, int y, float scale) {
		int offsetX = v.getWidth() / 2;
		int offsetY = v.getHeight() / 2;
		// Translation puts the circle center at the touch point, given that onLayout placed the
		// circle at the top left.
		v.setTranslationX(x - offsetX);
		v.setTranslationY(y - offsetY);
		v.setPivotX(offsetX);
		v.setPivotY(offsetY);
		v.setScaleX(scale);
		v.setScaleY(scale);
	}

	private float calculateRevealScale(int x, int y) {
		float halfW = getWidth() / 2f;
		float halfH = getHeight() / 2f;
		float scale = (float) Math.sqrt((halfW * halfW + halfH * halfH));
		float xDiff = halfW - x;
		float yDiff = halfH - y;
		float nominator = (float) Math.sqrt((xDiff * xDiff + yDiff * yDiff));
		float scaleFactor = nominator / scale;
		// The result goes from 0.5 at the center to 1.0 at a corner. Multiplied by 8 times a
		// quarter-diagonal circle, this covers the farthest corner.
		return 0.5f + 0.5f * scaleFactor;
	}
}
