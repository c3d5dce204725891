/*
 * Seeds local data through LocalSessions.setUp and checks story-run rules through StoryRunHelper.
 * unlocked lists, in catalogue order, the story runs whose row StoryRunHelper.isPurchased accepts,
 * and the first test compares that list before and after a promotion code is synced. The second
 * test creates a story's files one at a time to show which file makes it count as installed, then
 * checks the map of downloaded story runs.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.dradatro.android.contentProvider.LocalSessions;
import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.service.StoryRunningPurchaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Story runs: which ones the user may play while nothing is bought, unlocking by a promotion code, and which are on the device. */
@RunWith(RobolectricTestRunner.class)
public class StoryRunningTest {

    private Application app;

    @Before
    public void setUp() {
        app = LocalSessions.setUp();
    }

    /** Keys of the catalogue's story runs that the overview shows as playable. */
    private List<String> unlocked() {
        List<String> keys = new ArrayList<>();
        // Sorting by _id keeps the order stable, which the exact string comparison in the test
        // depends on.
        Cursor c = app.getContentResolver().query(StoryRunningFacade.CONTENT_URI_STORY_RUNS, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                String key = c.getString(c.getColumnIndex("story_run_key"));
                String sku = c.getString(c.getColumnIndex("in_app_purchase_key"));
                // purchaseable is stored as an integer, and only 1 counts as true.
                boolean purchaseable = c.getInt(c.getColumnIndex("purchaseable")) == 1;
                if (StoryRunHelper.isPurchased(app, key, sku, purchaseable)) {
                    keys.add(key);
                }
            }
        } finally {
            // The cursor is closed even if a column lookup throws.
            c.close();
        }
        return keys;
    }

    @Test
    public void withNothingBoughtOnlyTheFreeStoriesPlayUntilACodeUnlocksOne() {
        // the store answers that nothing is owned
        assertEquals("[story_run_inspiration_1, story_run_travel_2, story_run_sci_fiction_4, story_run_sci_fiction_5]", unlocked().toString());
        assertFalse(StoryRunHelper.hasAnyPurchasedStoryRun(app));

        // Syncing one key unlocks that story, so the list grows from four to five, and it also
        // starts StoryRunningPurchaseService, which is checked below.
        StoryRunHelper.syncPurchases(app, new String[]{"story_run_adventure_1"});
        assertTrue(unlocked().contains("story_run_adventure_1"));
        assertEquals(5, unlocked().size());
        assertTrue(StoryRunHelper.hasAnyPurchasedStoryRun(app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StoryRunningPurchaseService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aStoryCountsAsDownloadedOnceItsAudioIsInPlace() throws Exception {
        assertFalse(StoryRunHelper.isInstalled(null, "story_run_travel_2", app));
        File audio = StoryRunHelper.getStoryAudioFile(app, "story_run_travel_2", "en");
        // mkdirs returns true only if it created the directory, so this also checks that it did
        // not exist before.
        assertTrue(audio.getParentFile().mkdirs());
        // the cue list alone is not enough
        new FileOutputStream(StoryRunHelper.getStoryRunXmlFile(app, "story_run_travel_2", "en")).close();
        assertFalse(StoryRunHelper.isInstalled(null, "story_run_travel_2", app));
        new FileOutputStream(audio).close();
        assertTrue(StoryRunHelper.isInstalled(null, "story_run_travel_2", app));

        Map<Integer, Boolean> downloaded = StoryRunHelper.getDownloadedStoryRuns(app);
        // The map holds 18 story runs; the entry keyed 9 is true once the audio has been written,
        // while the entry keyed 1 is still false.
        assertEquals(18, downloaded.size());
        assertEquals(Boolean.TRUE, downloaded.get(9));
        assertEquals(Boolean.FALSE, downloaded.get(1));
    }
}
