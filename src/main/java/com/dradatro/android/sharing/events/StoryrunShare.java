/*
 * Builds story run share data for the session social endpoint; the event is "Storyrun." plus the
 * story name, with ".SessionCompleted" appended when completed.
 */
package com.dradatro.android.sharing.events;

import com.dradatro.android.common.sharing.data.ShareData;
import com.dradatro.android.webservice.endpoint.Endpoint;

public class StoryrunShare extends ShareData
{
	public StoryrunShare(String storyName, boolean isCompleted)
	{
		super("Storyrun."+storyName+(isCompleted ? ".SessionCompleted" : ""), Endpoint.SOCIAL_SESSION_V2, false);
		setType("story_run");
	}
}
