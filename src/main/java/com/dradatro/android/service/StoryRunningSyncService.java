package com.dradatro.android.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.google.gson.Gson;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.data.JsonStoryRun;
import com.dradatro.android.data.JsonStoryRunItem;
import com.dradatro.android.data.JsonStoryRunList;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class StoryRunningSyncService extends IntentService {

    /**
     * Instantiates a new story running sync service.
     */
    public StoryRunningSyncService() {
	super("StoryRunningSyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
	InputStream in = null;
	try {
	    // get story run list from website
	    URL url = new URL("https://static1.storyrun.example/assets/storyrunning/v1/storyrun_metadata.json");
	    URLConnection urlConnection = url.openConnection();
	    in = urlConnection.getInputStream();
	    InputStreamReader reader = new InputStreamReader(in);
	
	    // parse json content
	    Gson gson = new Gson();
	    JsonStoryRunList storyRunList = gson.fromJson(reader, JsonStoryRunList.class);
	    ContentResolver resolver = getContentResolver();
	    // process all story runs
	    for(JsonStoryRun storyRun : storyRunList.storyRuns) {
		ContentValues values = new ContentValues();
		// set values from response
		if(storyRun.genreKey != null) {
		    values.put("genre_key", storyRun.genreKey);
		}
		if(storyRun.soundProducer != null) {
		    values.put("sound_producer", storyRun.soundProducer);
		}
		if(storyRun.storyWriter != null) {
		    values.put("story_writer", storyRun.storyWriter);
		}
		if(storyRun.duration != null) {
		    values.put("duration", storyRun.duration);
		}
		if(storyRun.sortOrder != null) {
		    values.put("sort_order", storyRun.sortOrder);
		}
		
		String storyRunKey = storyRun.storyRunKey;
		String[] selectionArgs = {storyRunKey};
		
		// if data for this story run already exists, update
		if(values.size() > 0 && resolver.update(StoryRunningFacade.CONTENT_URI_STORY_RUNS, values, "story_run_key = ?", selectionArgs) <= 0) {
		    // else insert row
		    values.put("story_run_key", storyRun.storyRunKey);
		    // The purchase key is the package name and the run key joined by a dot, so "com.app"
		    // and "forest" give "com.app.forest".
		    values.put("in_app_purchase_key", getPackageName() + "." + storyRun.storyRunKey);
		    resolver.insert(StoryRunningFacade.CONTENT_URI_STORY_RUNS, values);
		}
		
		// process story run items (variants for every language)
		Cursor cursor = getContentResolver().query(StoryRunningFacade.CONTENT_URI_STORY_RUNS,
		    new String[] {"_id"},
		    "story_run_key = ?", selectionArgs, null);
		// Items need the run's row id; if the run has no row, its items are skipped.
		if(cursor != null && cursor.moveToFirst()) {
		    // process kept in database data
		    int index = cursor.getColumnIndex("_id");
		    int storyRunId = cursor.getInt(index);
		    // Closed here when a row was found; a cursor with no rows is closed below.
		    cursor.close();
		    
		    for(JsonStoryRunItem item : storyRun.items) {
			values = new ContentValues();
			// set values from response
			if(item.videoTrailerUrl != null) {
			    values.put("video_trailer_id", item.videoTrailerUrl);
			}
			if(item.voiceOverArtist != null) {
			    values.put("voice_over_artist", item.voiceOverArtist);
			}
			String language = item.language;
			int storyRunIdTmp = storyRunId;
			
			// if data for this story run item already exists, update
			if(values.size() > 0 && resolver.update(StoryRunningFacade.CONTENT_URI_STORY_RUN_ITEMS_ANY, values, "language=? AND story_run_id=?", new String[] {language,
			    String.valueOf(storyRunIdTmp)}) <= 0) {
			    // else insert row
			    values.put("story_run_id", Integer.valueOf(storyRunId));
			    values.put("language", item.language);
			    resolver.insert(StoryRunningFacade.CONTENT_URI_STORY_RUN_ITEMS_ANY, values);
			}
		    }
		} else if(cursor != null) {
		    cursor.close();
		}
	    }
	
	} catch(Exception e) {
	    Log.error("StoryRunningSyncService", "Failed to sync story runs", e);
	} finally {
	    if(in != null) {
		try {
		    in.close();
		} catch(IOException e) {
		    Log.error("StoryRunningSyncService", "Failed to close stream", e);
		}
	    }
	}
    }
}
