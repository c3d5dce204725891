/*
 * Image view whose drawing is shifted by adjustable offsets. onDraw translates the canvas
 * horizontally by defaultOffsetX plus offsetX and vertically by offsetY before ImageView draws.
 * Each setter invalidates, so the shift shows on the next frame.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image View with offsetX and offsetY.
 */
public class OffsetImageView extends ImageView
{
	private float defaultOffsetX = 0;
	private float offsetX = 0;
	private float offsetY = 0;

	public OffsetImageView(Context context)
	{
		this(context, null);
	}

	public OffsetImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public OffsetImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
	}

	public float getDefaultOffsetX() {
		return defaultOffsetX;
	}

	public void setDefaultOffsetX(float defaultOffsetX) {
		this.defaultOffsetX = defaultOffsetX;
		invalidate();
	}

	public float getOffsetX()
	{
		return offsetX;
	}

	public void setOffsetX(float offsetX)
	{
		this.offsetX = offsetX;
		invalidate();
	}

	public float getOffsetY()
	{
		return offsetY;
	}

	public void setOffsetY(float offsetY)
	{
		this.offsetY = offsetY;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The offsets add: defaultOffsetX 10 and offsetX -4 draw the image 6 pixels to the right.
		// The view's bounds and touch area do not move.
		canvas.translate(defaultOffsetX + offsetX, offsetY);
		super.onDraw(canvas);
	}
}
