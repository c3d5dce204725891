/*
 * Builds the share payload for a story run chapter, keyed by chapter type plus a completion
 * suffix. For example, chapter "intro" gives "Storyrun.intro.SessionCompleted" when completed and
 * "Storyrun.intro" when not.
 */
package com.dradatro.android.sharing;

import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.webservice.constants.ApiEndpoints;

public class StoryRunShare extends SharingData {
    public StoryRunShare(String chapterType, boolean isSessionCompleted) {
        super("Storyrun." + chapterType + (isSessionCompleted ? ".SessionCompleted" : ""), ApiEndpoints.SESSION, false);
        setSharingType("story_run");
    }
}
