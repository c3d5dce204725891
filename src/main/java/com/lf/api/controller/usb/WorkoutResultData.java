package com.lf.api.controller.usb;

/**
 * Holds a name and a table of integer rows.
 */
public class WorkoutResultData 
{
	public String name;
	
	/**
	 * Null until rows are added; rowCount says how many rows are in use.
	 */
	public int[][] rows = null;
	public int rowCount = 0;
	
}
