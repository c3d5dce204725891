/*
 * Holds the name of a {name} url segment, marking it as a parameter slot.
 */
package com.dradatro.android.deeplinking.engine.data;

public class DeepLinkParamPlaceHolder
{
	public String name;

	public DeepLinkParamPlaceHolder(String name)
	{
		this.name = name;
	}
}
