/*
 * A mutable set of drawing options for the renderers, with chainable setters that return this. The
 * defaults are solid, unfilled, black, a 10 px stroke, no corner rounding, and no formatter, so
 * labels use Float.toString.
 */
package com.dradatro.android.ui.charting.renderers;

import android.graphics.Color;

public class RenderOptions
{
	public boolean dashed = false;
	public boolean filled = false;
	public int color = Color.BLACK;
	public int strokeWidth = 10;
	public int cornerRadius = 0;
	public LabelFormatter labelFormatter;

	public RenderOptions setColor(int color)
	{
		this.color = color;
		return this;
	}

	public RenderOptions setDashed(boolean dashed)
	{
		this.dashed = dashed;
		return this;
	}

	public RenderOptions setStrokeWidth(int strokeWidth)
	{
		this.strokeWidth = strokeWidth;
		return this;
	}

	public RenderOptions setCornerRadius(int cornerRadius)
	{
		this.cornerRadius = cornerRadius;
		return this;
	}

	public RenderOptions setFilled(boolean filled)
	{
		this.filled = filled;
		return this;
	}

	public RenderOptions setLabelFormatter(LabelFormatter labelFormatter)
	{
		this.labelFormatter = labelFormatter;
		return this;
	}

	/**
	 * Turns a series maximum or minimum into the text of its value label.
	 */
	public interface LabelFormatter {

		String getLabel(float value);
	}
}
