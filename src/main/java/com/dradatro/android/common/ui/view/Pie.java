/*
 * A plain mutable holder for one slice: an id, a color, a tag and a fraction.
 */
package com.dradatro.android.common.ui.view;

public class Pie {
	public int id;
	public int color;
	public String tag;
	public float fraction;

	public Pie(int id, int color, String tag, float fraction) {
		this.id = id;
		this.color = color;
		this.tag = tag;
		this.fraction = fraction;
	}
}
