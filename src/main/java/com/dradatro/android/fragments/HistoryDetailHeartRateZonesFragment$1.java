package com.dradatro.android.fragments;

import android.content.Context;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.dradatro.android.layout.GraphView;

/**
 * Trace view that colors the line and labels by heart rate zone using the fragment's level
 * thresholds.
 */
class HistoryDetailHeartRateZonesFragment$1
	extends GraphView
{

	final int[]	colors;
	final HistoryDetailHeartRateZonesFragment	fragment;

	HistoryDetailHeartRateZonesFragment$1(HistoryDetailHeartRateZonesFragment fragment,
			Context context, int[] colors)
	{
		super(context);
		this.fragment = fragment;
		this.colors = colors;
	}

	@Override
	public int getSeriesColor(float yValue, int dataset)
	{
		// Without thresholds, everything uses the "other" color.
		if ((this.fragment.viewModel == null) || (this.fragment.viewModel.level6.get() == null))
			return this.colors[5];
		// Thresholds are checked from highest to lowest, so the first level reached wins. Values
		// at or above level6, or below level1, fall outside all zones.
		if (yValue >= this.fragment.viewModel.level6.get().intValue())
			return this.colors[5];
		if (yValue >= this.fragment.viewModel.level5.get().intValue())
			return this.colors[4];
		if (yValue >= this.fragment.viewModel.level4.get().intValue())
			return this.colors[3];
		if (yValue >= this.fragment.viewModel.level3.get().intValue())
			return this.colors[2];
		if (yValue >= this.fragment.viewModel.level2.get().intValue())
			return this.colors[1];
		if (yValue >= this.fragment.viewModel.level1.get().intValue())
			return this.colors[0];
		return this.colors[5];
	}

	@Override
	public void applyPaintEffects(Paint currentPaint, int width, int height, int top, float graphWidth, float graphHeight, float yMin,
			float yMax)
	{
		super.applyPaintEffects(currentPaint, width, height, top, graphWidth, graphHeight, yMin, yMax);
		currentPaint.setPathEffect(new CornerPathEffect(57.0F));
		currentPaint.setStrokeWidth(6.0F);
		currentPaint.setStyle(Paint.Style.STROKE);
		currentPaint.setStrokeJoin(Paint.Join.ROUND);
		currentPaint.setStrokeCap(Paint.Cap.ROUND);
		currentPaint.setAntiAlias(true);
		// -16777216 is opaque black (0xFF000000) for the shadow.
		currentPaint.setShadowLayer(1.0F, 0.0F, 1.5F, -16777216);

		// vertical gradient following the zone colors from the top value down to the bottom value
		int[] shaderColors = new int[20];
		shaderColors[0] = getSeriesColor(yMax, 0);
		shaderColors[(shaderColors.length - 1)] = getSeriesColor(yMin, 0);
		float interval = (yMax - yMin) / shaderColors.length;
		for (int i = 1; i < shaderColors.length - 1; i++)
		{
			shaderColors[i] = getSeriesColor(yMax, 0);
			yMax -= interval;
		}
		LinearGradient linearGradient = new LinearGradient(0.0F, top, 0.0F, top + graphHeight, shaderColors, null,
				Shader.TileMode.CLAMP);
		currentPaint.setShader(linearGradient);
	}

	@Override
	public Paint getSeriesPaint(int dataset, Paint myPaint, int label)
	{
		// The label value is treated as a y value, so each label takes its zone color.
		myPaint.setColor(getSeriesColor(label, dataset));
		return myPaint;
	}
}
