/*
 * Holds a numeric version code and a name; compareTo orders instances by versionCode alone and
 * ignores the name.
 */
package com.dradatro.android.common.data;

public class VersionInfo implements Comparable
{

	public int versionCode = 0;

	public String versionName;

	public VersionInfo()
	{
		this(0, "");
	}

	private VersionInfo(int versionCodeParam, String versionNameParam)
	{
		versionName = versionNameParam;
	}

	@Override
	public int compareTo(Object arg0)
	{
		// An argument that is not a VersionInfo throws ClassCastException.
		VersionInfo versionInfo = (VersionInfo) arg0;
		return new Integer(versionCode).compareTo(versionInfo.versionCode);
	}


}
