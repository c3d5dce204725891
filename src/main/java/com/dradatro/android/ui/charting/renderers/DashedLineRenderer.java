/*
 * Draws a horizontal line across the chart at a fixed fraction of the available height, optionally
 * dashed. The constructor bakes the options into the paint. Layout must run before draw, because
 * it sizes the view and rebuilds the segments, and draw only replays them.
 */
package com.dradatro.android.ui.charting.renderers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;

import com.dradatro.android.ui.charting.ChartView;
import com.dradatro.android.ui.charting.overlay.ChartOverlay;

import java.util.ArrayList;

public class DashedLineRenderer extends ChartOverlay
{
	private final Paint paint;
	private final float fraction;
	private final ArrayList<Path> paths;
	private int width;
	private int height;

	public DashedLineRenderer(Context context, float fraction, RenderOptions options)
	{
		this.fraction = fraction;
		paths = new ArrayList<>();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(options.color);
		paint.setStrokeWidth(options.filled ? 0 : options.strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		if (options.dashed)
		{
			// Dashes are 2dp on and 1dp off, scaled to the screen density, with a phase of 10.
			paint.setPathEffect(new DashPathEffect(new float[]{
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()),
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics())
			}, 10));
		}
	}


	@Override
	public void layout(Context context, ChartView chartView)
	{
		this.width = chartView.getAvailableWidth(this);
		this.height = chartView.getAvailableHeight(this);
		// The stroke width is taken off the height and half of it is added to y, which keeps a
		// thick line inside the view: height 200, stroke 10 and fraction 1 give y 5, while
		// fraction 0 gives y 195.
		float availableHeight = this.height - paint.getStrokeWidth();
		float offset = this.paint.getStrokeWidth() / 2; // we add to y because upper left corner is (0, 0)

		paths.clear();

		float y = availableHeight * (1f - fraction);
		// split the line into segments of at most 2000 pixels
		for (int i = 0; i < width; i += 2000)
		{
			Path path = new Path();
			path.moveTo(i, y + offset);
			path.lineTo(Math.min(i + 2000, width), y + offset);
			paths.add(path);
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		for (Path path : paths)
		{
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public int getOrder()
	{
		return 10;
	}
}
