/*
 * Image view that frames its drawable with a circular border ring and a faint shadow ring just
 * inside it. The constructor converts the dp widths to pixels and pads the image by the border
 * width, onSizeChanged derives the centre and the two radii from the view width, and onDraw paints
 * both rings over the image only when a drawable is set.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.dradatro.android.common.AppResources;

public class PurchaseAvatarViewBase extends ImageView {

	private Paint borderPaint;
	private Paint shadowPaint;
	private float borderWidth = 8;
	private float shadowWidth = 4;
	private float centerX;
	private float innerRadius;
	private float outerRadius;

	public PurchaseAvatarViewBase(Context context) {
		this(context, null);
	}

	public PurchaseAvatarViewBase(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PurchaseAvatarViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Resources resources = getResources();
		borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, resources.getDisplayMetrics());
		shadowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, shadowWidth, resources.getDisplayMetrics());

		// Padding one pixel less than the border width lets the border ring overlap the image edge
		// slightly.
		int padding = (int) (borderWidth - 1);
		this.setPadding(padding, padding, padding, padding);

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(this.getResources().getColor(AppResources.ColorRes2.primary_light));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);

		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setColor(0x14000000);
		shadowPaint.setStyle(Paint.Style.STROKE);
		shadowPaint.setStrokeWidth(shadowWidth);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (this.getDrawable() != null) {
			// draw the border
			borderPaint.setStrokeWidth(borderWidth - 1);
			// Both coordinates use centerX, so the rings assume a square view; with centerX 50 and
			// a border of 8 the ring is centred at radius 46 and drawn one pixel thinner, spanning
			// about 42.5 to 49.5.
			canvas.drawCircle(centerX, centerX, this.outerRadius - borderWidth, borderPaint);
			borderPaint.setStrokeWidth(borderWidth);
			// draw the drop shadow on the inner circle
			canvas.drawCircle(centerX, centerX, innerRadius + (shadowWidth / 2), shadowPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Half the width; the height is not used.
		centerX = w >> 1;
		float halfBorderWidth = borderWidth / 2;
		innerRadius = centerX - borderWidth;
		outerRadius = centerX + halfBorderWidth;
	}

	/**
	 * Set the border color manually (i.e. when you load a user avatar that should be in some other color)
	 */
	public void setBorderColor(int borderColor) {
		borderPaint.setColor(borderColor);
		ViewCompat.postInvalidateOnAnimation(this);
	}
}
