/*
 * Holds the decimal text of one random int, drawn at construction, such as "-1532".
 */
package com.lf.api.model;

import com.lf.api.session.NamedSession;

import java.util.Random;

public class RandomId
{
	private String randomId="";
	
	public RandomId()
	{
		Random rn=new Random();
		randomId=rn.nextInt()+"";
	}
	
	public void attach(NamedSession l)
	{
	}
}
