/*
 * Turns a ChartSeries into a stroked line or a filled area, with optional value labels. The
 * constructor builds the paints from RenderOptions. Layout rebuilds the paths and labels from the
 * series' normalized points and the view size, and draw replays them, so layout must come before
 * draw. The inner ValueLabel class shares the outer paints and dot radius.
 */
package com.dradatro.android.ui.charting.renderers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.ui.charting.ChartView;
import com.dradatro.android.ui.charting.overlay.ChartOverlay;
import com.dradatro.android.ui.charting.series.ChartSeries;
import com.dradatro.android.ui.charting.series.ElevationSeries;

import java.util.ArrayList;

/**
 * Renderer for line graphs.
 */
public class LineGraphRenderer extends ChartOverlay
{
	private final ArrayList<Path> paths;
	private final Paint linePaint;
	private final Paint fillPaint;
	private final Paint textPaint;
	private final Paint labelBackgroundPaint;
	private final float dotRadius;
	private final ChartSeries series;
	/**
	 * Kept because filled, cornerRadius and labelFormatter are read again in layout, while color,
	 * dash and stroke width are fixed into the paints at construction.
	 */
	private final RenderOptions options;
	private ValueLabel startLabel;
	private ValueLabel endLabel;

	public LineGraphRenderer(Context context, ChartSeries series, RenderOptions options)
	{
		this.series = series;
		this.options = options;
		this.paths = new ArrayList<>();

		// create line paint
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(options.color);
		linePaint.setStrokeWidth(options.filled ? 0f : options.strokeWidth);
		linePaint.setStyle(options.filled ? Paint.Style.FILL : Paint.Style.STROKE);

		if (options.dashed)
		{
			linePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 10));
		}

		if (options.cornerRadius > 0)
		{
			// A Paint holds a single path effect, so a positive corner radius replaces the dash
			// effect.
			linePaint.setPathEffect(new CornerPathEffect(options.cornerRadius));
		}

		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);

		// create fill paint
		float[] hsv = new float[3];
		Color.colorToHSV(options.color, hsv);
		// Scaling the HSV value by 0.6 darkens the color used for the dots and the label text.
		hsv[2] *= 0.6f;
		int darkenedColor = Color.HSVToColor(hsv);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(darkenedColor);
		fillPaint.setStyle(Paint.Style.FILL);
		// highlight dot radius
		dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
		// value label paint
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(darkenedColor);
		textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.text_size_x_small));
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelBackgroundPaint.setStyle(Paint.Style.FILL);
		labelBackgroundPaint.setColor(0xccFFFFFF);
	}

	@Override
	public void layout(Context context, ChartView chartView)
	{
		int width = chartView.getAvailableWidth(this);
		int height = chartView.getAvailableHeight(this);
		// The y position is availableHeight * (1 - normalizedY) + offset, so normalized 1 lands at
		// the top, since canvas y grows downward. The stroke margin works as in
		// DashedLineRenderer.
		float availableHeight = (float) height - this.linePaint.getStrokeWidth();
		float offset = this.linePaint.getStrokeWidth() / 2; // we add to y because upper left corner is (0, 0)

		// getScaledPoints builds a new list, so the interpolated points inserted below do not
		// change the series.
		ArrayList<PointF> points = series.getScaledPoints();
		paths.clear();

		if (points.isEmpty())
		{
			return;
		}

		Path currentPath = new Path();
		paths.add(currentPath);

		PointF point = points.get(0);
		if (options.filled)
		{
			// start the filled area at the bottom edge
			currentPath.moveTo(0, height + offset);
			currentPath.lineTo(0, availableHeight * (1f - point.y) + offset);
			currentPath.lineTo(0, availableHeight * (1f - point.y) + offset);
		}
		else
		{
			// make line start at 0
			currentPath.moveTo(0, availableHeight * (1f - point.y) + offset);
		}

		// start a new path every 2000 pixels, inserting an interpolated point at each break
		int breakPoint = 1;
		for (int i = 1; i < points.size(); ++i)
		{
			point = points.get(i);
			// Splits when a point passes the next multiple of 2000 pixels. With width 5000, a
			// previous point at x 0.35 (1750 px, y 0.2) and this one at 0.45 (2250 px, y 0.6),
			// level is 250 / 500 = 0.5, so the inserted point is x 0.4, y 0.4.
			if (point.x * width > breakPoint * 2000)
			{
				PointF lastPoint = points.get(i - 1);
				float level = (breakPoint * 2000 - lastPoint.x * width) / ((point.x - lastPoint.x) * width);
				PointF newPoint = new PointF(breakPoint * 2000f / width, lastPoint.y + (point.y - lastPoint.y) * level);
				// Inserting at i makes the next iteration visit the current point again, now with
				// the inserted point as its predecessor, so one long step can cross several
				// breakpoints.
				points.add(i, newPoint);
				float y = availableHeight * (1f - newPoint.y);
				currentPath.lineTo(newPoint.x * width, y + offset);

				if (options.filled)
				{
					currentPath.lineTo(newPoint.x * width, y + offset);
					// The filled piece drops to cornerRadius below the bottom edge, so the rounded
					// corners there fall outside the view.
					currentPath.lineTo(newPoint.x * width, (float) height + offset + options.cornerRadius);
				}
				else
				{
					currentPath.lineTo(newPoint.x * width, availableHeight * (1f - newPoint.y) + offset);
				}

				currentPath = new Path();
				paths.add(currentPath);

				if (options.filled)
				{
					// The next filled piece starts half a pixel to the left, overlapping the
					// previous one so no gap shows at the seam.
					currentPath.moveTo(newPoint.x * width - 0.5f, (float) height + offset);
					currentPath.lineTo(newPoint.x * width - 0.5f, y + offset);
					currentPath.lineTo(newPoint.x * width, y + offset);
				}
				else
				{
					currentPath.moveTo(newPoint.x * width, y + offset);
				}
				breakPoint++;

			}
			else
			{
				currentPath.lineTo(point.x * width, availableHeight * (1f - point.y) + offset);
			}
		}

		// Extending by cornerRadius past the right edge keeps the corner rounding out of sight;
		// with radius 0 the path ends exactly at width.
		point = points.get(points.size() - 1);
		if (options.filled)
		{
			// extend the last value past the right edge and close the area at the bottom
			currentPath.lineTo(width + options.cornerRadius, availableHeight * (1f - point.y) + offset);
			currentPath.lineTo(width + options.cornerRadius, (float) height + offset + options.cornerRadius);
		}
		else
		{
			// extend the line past the right edge
			currentPath.lineTo(width + options.cornerRadius, availableHeight * (1f - point.y) + offset);
		}

		if (series.centered)
		{
			String label = options.labelFormatter != null ? options.labelFormatter.getLabel(series.maxValue) : Float.toString(series.maxValue);
			startLabel = new ValueLabel(series, true, width, availableHeight, offset, label);
		}

		if (series.inverted)
		{
			String label = options.labelFormatter != null ? options.labelFormatter.getLabel(series.minValue) : Float.toString(series.minValue);
			endLabel = new ValueLabel(series, false, width, availableHeight, offset, label);
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		for (Path lineGraphPath : paths)
		{
			canvas.drawPath(lineGraphPath, linePaint);
		}
		if (startLabel != null)
		{
			startLabel.draw(canvas);
		}

		if (endLabel != null)
		{
			endLabel.draw(canvas);
		}
	}

	@Override
	public int getOrder()
	{
		// Elevation graphs get 0 and every other series gets 20, with DashedLineRenderer at 10.
		// The exact class is compared, so a subclass of ElevationSeries gets 20.
		return series.getClass() == ElevationSeries.class ? 0 : 20;
	}

	public class ValueLabel
	{
		private PointF dotCenter;
		private String text;
		private PointF textPosition;
		private RectF background;

		public ValueLabel(final ChartSeries series, final boolean centered, float width, float availableHeight, float offset, String label)
		{
			if (centered)
			{
				dotCenter = new PointF(series.maxValueX * width, availableHeight * (1f - series.normalizeY(series.maxValue)) + offset);
			}
			else
			{
				dotCenter = new PointF(series.minValueX * width, availableHeight * (1f - series.normalizeY(series.minValue)) + offset);
			}

			Rect textBounds = new Rect();
			textPaint.getTextBounds(label, 0, label.length(), textBounds);

			// The text is centred over the dot, with its baseline two dot radii above the dot
			// centre, then clamped to stay 4 px from both edges. If the text is wider than width
			// minus 8, the right clamp wins.
			textPosition = new PointF(dotCenter.x - textBounds.width() / 2, dotCenter.y - dotRadius * 2);
			textPosition.x = Math.max(4, textPosition.x);
			textPosition.x = Math.min(width - textBounds.width() - 4, textPosition.x);

			text = label;

			// Text bounds are relative to the baseline, so the offset places them over the drawn
			// text, and inset -3 grows them by 3 px on each side.
			background = new RectF(textBounds);
			background.offset(textPosition.x, textPosition.y);
			background.inset(-3, -3);
		}

		public void draw(Canvas canvas)
		{
			canvas.drawRoundRect(background, 2, 2, labelBackgroundPaint);
			canvas.drawText(text, textPosition.x, textPosition.y, textPaint);
			canvas.drawCircle(dotCenter.x, dotCenter.y, dotRadius, fillPaint);
		}
	}
}
