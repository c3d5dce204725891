/*
 * Session identified by a mutable name; toString appends ":" and the name to Object's default
 * text.
 */
package com.lf.api.session;

public class NamedSession
{
	private String name;
	
	public NamedSession(String name)
	{
		setName(name);
	}
	
	public String toString()
	{
		return super.toString()+":"+getName();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
}
