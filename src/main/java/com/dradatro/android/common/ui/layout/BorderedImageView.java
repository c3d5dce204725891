/*
 * Draws the wrapped image and then a rectangle stroke over the view's full bounds. The stroke uses
 * the size cached in onSizeChanged and a paint that initBorder builds once from whichever
 * constructor ran. A border colour of zero, or a size not yet measured, skips the border.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class BorderedImageView
extends ImageView
{
	/**
	 * Set in onSizeChanged and zero until the first layout; while either side is zero, onDraw
	 * leaves out the border.
	 */
	int viewWidth;
	int viewHeight;

	private Paint borderPaint;
	private int borderWidth;
	private int borderColor = 0xffffec8b;

	public BorderedImageView(final Context context)
	{
		super(context);
		this.initBorder();
	}

	public BorderedImageView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		this.initBorder();
	}

	public BorderedImageView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		this.initBorder();
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);
		if (this.borderColor == 0 || this.viewWidth == 0 || this.viewHeight == 0)
		{
			return;
		}

		canvas.drawRect(0, 0, this.viewWidth, this.viewHeight, this.borderPaint);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
	}

	public void setBorderColor(final int borderColor)
	{
		this.borderColor = borderColor;
		this.borderPaint.setColor(this.borderColor);
	}

	private void initBorder()
	{
		// 2dp in pixels, rounded to nearest by adding 0.5 before truncating, e.g. 2dp at density
		// 1.5 gives 3.0 + 0.5, which truncates to 3.
		this.borderWidth = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()) + 0.5f);

		this.borderPaint = new Paint();
		this.borderPaint.setStyle(Paint.Style.STROKE);
		// A stroke is centred on the rectangle's edge, so half of this doubled width falls outside
		// the view and the visible band is about borderWidth wide.
		this.borderPaint.setStrokeWidth(this.borderWidth * 2);
		this.borderPaint.setColor(this.borderColor);
	}
}
