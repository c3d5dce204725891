/*
 * Assigns a color to every GPS trace point from a list of split items. Subclasses supply the
 * gradient colors and a per-item fraction. computeColors expands the gradient into a finer table
 * and colors the trace index ranges between the items, and getTraceColor reads the result.
 * computeColors has to run before getTraceColor.
 */
package com.dradatro.android.maps;

import android.graphics.Color;
import android.util.SparseBooleanArray;

import com.dradatro.android.data.GpsSplitItem;

import java.util.List;

public abstract class ColorCalculator<T extends GpsSplitItem> {
	int[] gradientColors;
	int[] interpolatedColors;
	int[] traceColors;
	
	List<T> items;
	int lastIndex;
	
	public ColorCalculator(List<T> items, int numberTracePoints) {
		this.items = items;
		this.traceColors = new int[numberTracePoints];
	}
	
	public final void computeColors() {
		// interpolate 10 steps between each pair of gradient colors
		gradientColors = this.getGradientColors();
		// Ten entries per color pair plus the final color. Example: 3 gradient colors give 1 +
		// 10·2 = 21 entries, where entry 10 equals the second color and entry 20 equals the third.
		interpolatedColors = new int[1 + 10 * (gradientColors.length - 1)];
		for(int i = 0; i < gradientColors.length - 1; i++) {
			int from = gradientColors[i];
			int to = gradientColors[i+1];
			for(int j = 0; j < 10; j++) {
				float factor1 = j * 1.0f / 10.0f;
				float factor0 = 1.0f - factor1;
				int r = (int)(Color.red(from) * factor0 + Color.red(to) * factor1);
				int g = (int)(Color.green(from) * factor0 + Color.green(to) * factor1);
				int b = (int)(Color.blue(from) * factor0 + Color.blue(to) * factor1);				
				interpolatedColors[i*10 + j] = Color.rgb(r, g, b);
			}
		}
		interpolatedColors[interpolatedColors.length - 1] = gradientColors[gradientColors.length - 1];
		
		// compute colors for trace points
		lastIndex = interpolatedColors.length - 1;
		int left = 0;
		int start = 0;
		// Each item colors the trace indices from the previous item's trace index up to, but not
		// including, its own. The colors blend from this item's fraction toward the next item's
		// fraction. Example: lastIndex 20 and fractions 0.25 then 0.5 give left 5 and right 10.
		// Over indices 0 to 3 this yields index 2 → round(2/4·5) + 5 = 8.
		for(int i = 0; i < items.size(); i++) {
			T item = items.get(i);
			float fraction = this.getFraction(item);
			boolean literal = fraction >= 0.0f && fraction <= 1.0f;
			left = Math.round(this.getFraction(item) * lastIndex);
			int right;
			if(i < items.size() - 1) {
				float nextFraction = this.getFraction(items.get(i+1));
				if(nextFraction >= 0.0f && nextFraction <= 1.0f) right = Math.round(nextFraction * lastIndex);
				else right = left;
			} else right = left;
			int range = right - left;
			int end = item.getGpsTraceIndex();
			
			for(int j = start; j < end; j++) {
				// Gray is used for points whose item fraction falls outside 0 to 1.
				int color = 0xFF444444;
				if(literal) {
					if(left == right) color = interpolatedColors[left];
					else {
						int colIndex = Math.round((j-start) / ((float)end-start) * range) + left;
						color = interpolatedColors[colIndex];
					}
				}
				traceColors[j] = color;
			}
			
			start = end;
		}
		// Points after the last item's index take the color of the last colored point. If no item
		// reached past index 0, the array keeps its default zeros.
		if(start != 0) {
			int fillColor = traceColors[start-1];
			for(int i = start; i < traceColors.length; i++) {
				traceColors[i] = fillColor;
			}
		}		
	}
	
	public final int getTraceColor(int index) {
		return traceColors[index];
	}
	
	public final SparseBooleanArray getTraceIndices() {
		SparseBooleanArray indices = new SparseBooleanArray();
		for(T item : items)
			indices.append(item.getGpsTraceIndex(), true);
		return indices;
	}
	
	public abstract int[] getGradientColors();
	
	public abstract float getFraction(T item);
	
	/**
	 * Limits a value to the range 0 to 1. For example, -0.2 becomes 0 and 1.4 becomes 1, and NaN
	 * fails the >= test and becomes 0.
	 */
	public static float clamp(float value) {
		float result = 0.0f;
		if (value >= 0.0f) {
			result = value;
		}
		return !(result > 1.0f) ? result : 1.0f;
	}
}
