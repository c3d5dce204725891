/*
 * Draws six vertical hairlines that split its width into seven columns, with the line colour
 * optionally taken from a layout attribute. onSizeChanged computes the line coordinates once per
 * size, and onDraw only paints that precomputed array.
 */
package com.dradatro.android.tablet.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.android.pro2.AppStyles;

public class VerticalRulerView extends View {
	private int viewWidth;
	private int viewHeight;
	
	private int tickSpacing;
	
	private Paint linePaint;
	
	private float[] linePoints;
	
	private int lineColor = 0xFFEAEAEA;

	public VerticalRulerView(Context context) {
		super(context);
		initPaint();
	}

	public VerticalRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor reads the styled attribute; a view created from code keeps the
		// default lineColor.
		TypedArray a = context.obtainStyledAttributes(attrs, AppStyles.VerticalRulerStyleable.VerticalRulerView);
        readAttributes(a);
		initPaint();
	}
	
	private void initPaint() {
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		// Width 0 draws a hairline, one pixel wide at any scale.
		linePaint.setStrokeWidth(0);
		linePaint.setColor(lineColor);
	}
	
	private void readAttributes(TypedArray a) {
		// Index 0 of the styleable array; without the attribute the current colour stays. recycle
		// hands the array back, so it is not read afterwards.
		lineColor = a.getColor(0, lineColor);
		a.recycle();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewWidth = w;
		viewHeight = h;
		
		// seven columns, one per weekday
		
		tickSpacing = Math.round(w / 7f);
		int nextX = tickSpacing;
		int linePointsCount = 0;
		int i;

		// start and end point (x, y) of each of the six separator lines
		linePoints = new float[24];
		
		for (i = 0; i < 6; i++) {
			linePoints[linePointsCount++] = nextX;
			linePoints[linePointsCount++] = 0;
			linePoints[linePointsCount++] = nextX;
			linePoints[linePointsCount++] = viewHeight;
			// Line k sits at round(k * w / 7): for w 1000 that is 143, 286, 429, 571, 714, 857.
			nextX = Math.round((i + 2) * w / 7f);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawLines(linePoints, linePaint);
	}

}
