/*
 * Downloads story-run metadata as JSON from a fixed URL, parses it with Gson into a
 * JsonStoryRunList and mirrors it into the story-run content provider, then signals the sync
 * listener. Each story run is upserted into the story-runs table keyed by story_run_key. Its row
 * _id is then read back, and each of its items is upserted into the items table keyed by language
 * plus that _id. The parent row must exist before its items are written, because items reach it
 * only through the queried _id. Failures are logged rather than thrown, and the listener is
 * notified on both the disabled path and the sync path.
 */
package com.dradatro.android.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.gson.Gson;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.data.JsonStoryRun;
import com.dradatro.android.data.JsonStoryRunItem;
import com.dradatro.android.data.JsonStoryRunList;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class StoryRunningSyncItem extends SyncService.SyncTask
{
    @Override
    public void doSync(Intent intent, final Context context, final SyncService.SyncFinishedListener listener)
    {
        // When the story-running feature is switched off in the project configuration, nothing is
        // fetched and the listener is told at once.
        if (!((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).isStoryRunningFeatureAvailable())
        {
            listener.onSyncFinished();
            return;
        }
        try
        {
            Gson gson = new Gson();
            String s = "https://static.example/assets/storyrunning/v14/storyrun_metadata.json";
            InputStreamReader reader = new InputStreamReader(new URL(s).openConnection().getInputStream());
            JsonStoryRunList jsonstoryrunlist;
            // The reader is closed in finally, so the connection stream is released even when Gson
            // fails to parse; the parse error then falls through to the outer catch.
            try
            {
                jsonstoryrunlist = gson.fromJson(reader, JsonStoryRunList.class);
            }
            finally
            {
                reader.close();
            }
            ContentResolver contentresolver = context.getContentResolver();
            // One formatter is reused for every date in the loop; it reads year-month-day text and
            // the result is stored as epoch milliseconds, using the formatter's default time zone.
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            for (JsonStoryRun jsonstoryrun : jsonstoryrunlist.storyRuns)
            {
                // Only fields present in the JSON are put, so a partial record updates just those
                // columns and leaves the rest of an existing row untouched.
                ContentValues contentvalues = new ContentValues();
                if (jsonstoryrun.genreKey != null)
                {
                    contentvalues.put("genre_key", jsonstoryrun.genreKey);
                }
                if (jsonstoryrun.soundProducer != null)
                {
                    contentvalues.put("sound_producer", jsonstoryrun.soundProducer);
                }
                if (jsonstoryrun.storyWriter != null)
                {
                    contentvalues.put("story_writer", jsonstoryrun.storyWriter);
                }
                if (jsonstoryrun.duration != null)
                {
                    contentvalues.put("duration", jsonstoryrun.duration);
                }
                if (jsonstoryrun.sortOrder != null)
                {
                    contentvalues.put("sort_order", jsonstoryrun.sortOrder);
                }
                if (jsonstoryrun.purchasable != null)
                {
                    // Booleans are stored as integers, true as 1 and false as 0, in the column
                    // spelled purchaseable.
                    contentvalues.put("purchaseable", Integer.valueOf(jsonstoryrun.purchasable.booleanValue() ? 1 : 0));
                }
                if (jsonstoryrun.isNew != null)
                {
                    contentvalues.put("is_new", Integer.valueOf(jsonstoryrun.isNew.booleanValue() ? 1 : 0));
                }
                if (jsonstoryrun.availableUntil != null)
                {
                    // A date that doesn't parse is logged and its column is left out; the rest of
                    // the row is still written.
                    try
                    {
                        contentvalues.put("available_until", Long.valueOf(simpledateformat.parse(jsonstoryrun.availableUntil).getTime()));
                    }
                    catch (Exception e)
                    {
                        LegacyLogger.logException("StoryRunningSyncService", "Date format exception", e);
                    }
                }
                if (jsonstoryrun.releaseDate != null)
                {
                    try
                    {
                        contentvalues.put("release_date", Long.valueOf(simpledateformat.parse(jsonstoryrun.releaseDate).getTime()));
                    }
                    catch (Exception e)
                    {
                        LegacyLogger.logException("StoryRunningSyncService", "Date format exception", e);
                    }
                }
                // Selection argument for story_run_key, shared by the update below and the _id
                // lookup after it. When no field was present, the size check short-circuits, so
                // neither update nor insert runs and the items are written only if a row already
                // exists.
                String as[] = new String[1];
                as[0] = jsonstoryrun.storyRunKey;
                // insert the story run when no existing row was updated
                if (contentvalues.size() > 0 && contentresolver.update(StoryRunningFacade.CONTENT_URI_STORY_RUNS, contentvalues, "story_run_key = ?", as) <= 0)
                {
                    // On insert the key itself is added, along with an in-app purchase key made of
                    // the package name, a dot and the story-run key; package x.y with key z gives
                    // x.y.z.
                    contentvalues.put("story_run_key", jsonstoryrun.storyRunKey);
                    contentvalues.put("in_app_purchase_key", context.getPackageName() + "." + jsonstoryrun.storyRunKey);
                    contentresolver.insert(StoryRunningFacade.CONTENT_URI_STORY_RUNS, contentvalues);
                }
                Cursor cursor = context.getContentResolver().query(StoryRunningFacade.CONTENT_URI_STORY_RUNS, new String[] {
                    "_id"
                }, "story_run_key = ?", as, null);
                // Without a row for this key, for example when nothing was inserted, the run's
                // items are skipped; the cursor is closed on both outcomes.
                if (cursor == null || !cursor.moveToFirst())
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                    continue;
                }
                // The parent row's _id links each item to its story run through story_run_id.
                int i = cursor.getInt(cursor.getColumnIndex("_id"));
                cursor.close();
                for (JsonStoryRunItem jsonstoryrunitem : jsonstoryrun.items)
                {
                    ContentValues contentvalues1 = new ContentValues();
                    if (jsonstoryrunitem.videoTrailerUrl != null)
                    {
                        // The trailer URL is stored in the video_trailer_id column.
                        contentvalues1.put("video_trailer_id", jsonstoryrunitem.videoTrailerUrl);
                    }
                    if (jsonstoryrunitem.voiceOverArtist != null)
                    {
                        contentvalues1.put("voice_over_artist", jsonstoryrunitem.voiceOverArtist);
                    }
                    // Items use the same upsert as runs: update the row matching this language and
                    // parent id, and insert with both key columns added when nothing matched.
                    if (contentvalues1.size() > 0 && contentresolver.update(StoryRunningFacade.CONTENT_URI_STORY_RUN_ITEMS_ANY, contentvalues1, "language=? AND story_run_id=?", new String[] {
                        jsonstoryrunitem.language, String.valueOf(i)
                    }) <= 0)
                    {
                        contentvalues1.put("story_run_id", Integer.valueOf(i));
                        contentvalues1.put("language", jsonstoryrunitem.language);
                        contentresolver.insert(StoryRunningFacade.CONTENT_URI_STORY_RUN_ITEMS_ANY, contentvalues1);
                    }
                }
            }
        }
        catch (Exception exception)
        {
            // Any exception from the download, the parsing or the provider writes ends the whole
            // pass; rows already written stay, and the listener is still notified below.
            LegacyLogger.logException("StoryRunningSyncService", "Failed to sync story runs", exception);
        }
        listener.onSyncFinished();
    }
}
