package com.dradatro.android.common.ui.view;

/**
 * Plain mutable value holder; no field is validated.
 */
public class Pie {
	public int position;
	public int size;
	public String label;
	public float scale;

	public Pie(int position, int size, String label, float scale) {
		this.position = position;
		this.size = size;
		this.label = label;
		this.scale = scale;
	}
}
