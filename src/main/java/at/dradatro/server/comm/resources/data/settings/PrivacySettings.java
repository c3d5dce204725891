/*
 * Holds one int that starts at 0, since no constructor sets it, and changes only through its
 * setter.
 */
package at.dradatro.server.comm.resources.data.settings;

public class PrivacySettings
{
	private int privacyCommunityStats;

	public void setPrivacyCommunityStats( int privacyCommunityStats )
	{
		this.privacyCommunityStats = privacyCommunityStats;
	}

	public int getPrivacyCommunityStats()
	{
		return privacyCommunityStats;
	}
}
