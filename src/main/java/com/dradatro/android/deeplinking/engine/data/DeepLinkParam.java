/*
 * Describes one annotated method parameter: its kind, declared class, name, index and the value
 * converted from the URI before invocation.
 */
package com.dradatro.android.deeplinking.engine.data;

public class DeepLinkParam implements Comparable<DeepLinkParam>
{
	public static final int TYPE_URL_PARAM = 0;
	public static final int TYPE_QUERY_PARAM = 1;

	public int type;
	public int position;
	public String name;
	public Object value;
	public Class methodParameterClass;

	public DeepLinkParam(int type, Class methodParameterClass, String name, int position)
	{
		super();
		this.type = type;
		this.methodParameterClass = methodParameterClass;
		this.name = name;
		this.position = position;
	}

	public boolean isUrlParam()
	{
		return type == TYPE_URL_PARAM;
	}

	@Override
	public int compareTo(DeepLinkParam another)
	{
		if (position > another.position)
			return 1;
		else if (position < another.position) return -1;

		return 0;
	}
}
