/*
 * Holds a label, a two-dimensional table of int rows and a count.
 */
package com.lf.api.controller.usb;

public class Frame
{
	public String label;
	public int[][] rows = null;
	public int count = 0;
}
