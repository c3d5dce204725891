package com.dradatro.android.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The story run metadata feed as read with Gson.
 */
public class JsonStoryRunList {

    public List<JsonStoryRun> storyRuns = new ArrayList<>();
}
