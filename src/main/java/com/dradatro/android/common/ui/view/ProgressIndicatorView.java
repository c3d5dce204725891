/*
 * Draws one vertical line whose x position follows a progress value from 0 (left edge) to 1 (right
 * edge). The constructor builds a single stroke paint from XML attributes, onSizeChanged stores
 * the size that onDraw scales progress by, and animateProgress names the "progress" property so
 * ObjectAnimator calls setProgress on each frame.
 */
package com.dradatro.android.common.ui.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dradatro.android.common.AppResources;

public class ProgressIndicatorView extends View {

	private final Paint paint;
	private final Path path;
	private final int offset = 0;
	/**
	 * Starts at -1 so that onDraw computes a negative position and draws nothing until a value of
	 * 0 or more is set.
	 */
	private float progress = -1;
	private int width = 0;
	private int height = 0;
	private float strokeSize = 4;
	private int indicatorColor = Color.BLACK;
	private int dashLength = 0;

	public ProgressIndicatorView(Context context) {
		this(context, null);
	}

	public ProgressIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint = new Paint();
		// The default of 4 is taken as dp and converted to pixels; a size attribute read in
		// readAttributes replaces it.
		strokeSize *= getContext().getResources().getDisplayMetrics().density;

		readAttributes(context.obtainStyledAttributes(attrs, AppResources.Styleable.ProgressIndicatorView));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeSize);
		paint.setColor(indicatorColor);

		path = new Path();
		
		applyDashEffect();
	}

	private void readAttributes(TypedArray typedArray) {
		indicatorColor = typedArray.getColor(AppResources.Styleable.ProgressIndicatorView_progressIndicatorColor, indicatorColor);
		strokeSize = (int) typedArray.getDimension(AppResources.Styleable.ProgressIndicatorView_progressIndicatorSize, strokeSize);
		dashLength = (int) typedArray.getDimension(AppResources.Styleable.ProgressIndicatorView_progressIndicatorDashLength, dashLength);
		typedArray.recycle();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Equals (width - strokeSize) * progress, which leaves room for the stroke: width 200,
		// stroke 4 and progress 1 give 196, and the line centre at 198 keeps the stroke within 196
		// to 200.
		int xPosition = (int) (((width - strokeSize) / 100) * progress * 100);

		if (xPosition >= 0) {
			path.reset();
			path.moveTo(xPosition + (strokeSize / 2), 0);
			path.lineTo(xPosition + (strokeSize / 2), height);
			canvas.drawPath(path, paint);
		}

	}
	
	public float getProgress() {
		return progress;
	}

	@SuppressLint("NewApi")
	public void animateProgress(float progress) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
		objectAnimator.setInterpolator(new LinearInterpolator());
		objectAnimator.setDuration(1200);
		objectAnimator.start();
	}

	public void setProgress(float progress) {
		if (this.progress != progress) {
			this.progress = progress;
			invalidate();
		}
	}
	
	/**
	 * Only the paint changes and nothing is invalidated, so the new color shows on the next
	 * redraw.
	 */
	public void setIndicatorColor(int indicatorColor) {
		paint.setColor(indicatorColor);
	}
	
	public void applyDashEffect() {
		if (dashLength > 0) {
			// Dashes and gaps have equal length; with a dash length of 0 the line stays solid.
			paint.setPathEffect(new DashPathEffect(new float[] {dashLength, dashLength}, 0));
		}
	}

}
