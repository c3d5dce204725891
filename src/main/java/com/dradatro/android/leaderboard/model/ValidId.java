/*
 * Treats an id as valid unless it is null, empty or the text "-1".
 */
package com.dradatro.android.leaderboard.model;

public class ValidId
{

	private String value;

	public ValidId(String value)
	{
		this.value = value;
	}

	public boolean isValid()
	{
		if (value == null || value.length() <= 0)
			return false;
		if ("-1".equals(value))
			return false;
		return true;
	}
}
