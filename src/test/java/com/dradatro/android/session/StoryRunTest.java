/*
 * Tests story runs under Robolectric: the download service's settings, starting a downloaded story
 * from the navigator or from its details page, and the held forward-seek control on the story
 * player. downloadedStoryAudio writes a small audio file where the story's download would leave
 * it, and sets a ShadowMediaPlayer info provider that records each data source the player uses.
 * Tests then count those sources after SessionManager.startSession and onSessionStarted. Only
 * tests that start a session set manager; tearDown stops and destructs it, resets the session
 * model and the shadow player, and waits for background tasks.
 */
package com.dradatro.android.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.StartRunner;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.NavigatorActivityTest;
import com.dradatro.android.activities.StoryRunningDetailsActivity;
import com.dradatro.android.amazon.download.AmazonDownload;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.ui.activities.base.DradatroToolbarFragmentActivity;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.fragments.bolt.StoryRunningControlFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.music.StoryPlayer;
import com.dradatro.android.music.player.Song;
import com.dradatro.android.util.StoryRunHelper;
import com.dradatro.android.viewmodel.DradatroViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Story runs: a free story's download goes to the configured bucket; a downloaded story, started from the overview or its page, plays in the session. */
@RunWith(RobolectricTestRunner.class)
public class StoryRunTest {

    /**
     * Stays null in tests that never start a session, hence the check in tearDown.
     */
    private SessionManager manager;

    @After
    public void tearDown() throws InterruptedException {
        if (manager != null) {
            manager.onStopSession(new StopSessionEvent(true));
            manager.destruct();
        }
        CurrentSessionModel.getInstance().reset();
        // The media info provider is static state, so it is reset for the next test.
        ShadowMediaPlayer.resetStaticState();
        // Waits for background work started by the activities, so it does not run into the next
        // test.
        NavigatorActivityTest.awaitBackgroundTasks();
    }

    @Test
    public void theDownloadServiceGetsTheConfiguredBucketAndCredentials() {
        Application app = RuntimeEnvironment.getApplication();
        // startCommand(0, 1) passes flags 0 and start id 1; get returns the service after
        // onStartCommand has run.
        AmazonDownload service = Robolectric.buildService(AmazonDownload.class, StoryRunHelper.createDownloadIntent(app))
                .create().startCommand(0, 1).get();
        // Private fields are read by reflection: the service's downloader, then its bucket, access
        // key and secret, each compared with the string resource of the same name.
        Object s3 = ReflectionHelpers.getField(service, "downloader");
        assertEquals(app.getString(R.string.story_run_download_bucket), ReflectionHelpers.getField(s3, "bucket"));
        assertEquals(app.getString(R.string.story_run_download_access_key), ReflectionHelpers.getField(s3, "accessKey"));
        assertEquals(app.getString(R.string.story_run_download_secret), ReflectionHelpers.getField(s3, "secret"));
    }

    /** Writes the story's audio file as its download leaves it; the list gets each source the player plays. */
    private static List<DataSource> downloadedStoryAudio(Application app, String story) throws Exception {
        // The English audio path; the jump test later asks the player to play this same path.
        File audio = StoryRunHelper.getStoryAudioFile(app, story, "en");
        // The parent folder may not exist yet in the test's file system.
        audio.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xf3, 0, 0});
        }
        final List<DataSource> played = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Each source reports a duration of 1000 ms and a preparation delay of 0, and is
            // recorded in played before that.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        return played;
    }

    @Test
    public void aStoryStartedFromTheOverviewPlaysWhenTheSessionStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<DataSource> played = downloadedStoryAudio(app, "story1");
        StartRunner.signIn();
        // Frame callbacks are held back while the navigator is set up and used.
        ShadowChoreographer.setPaused(true);
        NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class,
                NavigatorActivity.createIntent(app, 101)).setup().get();

        // as the overview list hands on a downloaded story: 30 minutes long, never played
        StoryRunHelper.startStoryRun(navigator, 1, 1800, "Story one", navigator.getSupportFragmentManager(), 0L, "en",
                StoryRunHelper.getStoryRunXmlFile(app, "story1", "en").getPath(), "story1");
        assertTrue(DradatroViewModel.getInstance().getCurrentSessionViewModel().storyRunActive.get());
        // The 1800 s length appears as 1 800 000 ms of playback progress.
        assertEquals(1800000L, (long) DradatroViewModel.getInstance().getCurrentSessionViewModel().storyRunPlaybackProgress.get());

        manager = new SessionManager(app);
        // The played list is checked only after the session-started hand-on below.
        manager.startSession(new StartSessionEvent(false, 1));
        // as the session service hands it on
        manager.onSessionStarted(new SessionStartedEvent(false, 1, false, null, false, false));
        // Exactly one source was used, the story's audio file.
        assertEquals(1, played.size());
    }

    @Test
    public void aHeldJumpThatTheSystemCancelsStopsJumping() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        downloadedStoryAudio(app, "story1");
        // the story is 30 minutes long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_800_000, 0));
        StoryPlayer player = StoryPlayer.getInstance(app);
        player.playStory(new Song(StoryRunHelper.getStoryAudioFile(app, "story1", "en").getPath()));
        // Reflection reaches the player's private MediaPlayer so the test can read its position.
        MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
        DradatroToolbarFragmentActivity host = Robolectric.buildActivity(DradatroToolbarFragmentActivity.class,
                DradatroEmptyFragmentActivity.createIntent(app, StoryRunningControlFragment.class)).setup().get();
        // The host keeps its content fragment under this tag.
        StoryRunningControlFragment controls = (StoryRunningControlFragment) host.getSupportFragmentManager().findFragmentByTag("fragment_content");
        View next = host.findViewById(R.id.fragment_story_running_control_next);

        // next held down: 300 ms on, the story jumps 15 s ahead
        int start = media.getCurrentPosition();
        // A down event at time 0 starts the held press on the next button.
        controls.getForwardSeek().onTouch(next, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Moves the main looper's clock 300 ms on, by which time at least one 15 000 ms jump has
        // happened.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(media.getCurrentPosition() >= start + 15_000);

        // the press is cancelled, as when the pager takes over the gesture: the jumps stop
        controls.getForwardSeek().onTouch(next, MotionEvent.obtain(0, 300, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // Position at the cancel; one more looper second must add less than one full 15 s jump.
        int cancelled = media.getCurrentPosition();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(media.getCurrentPosition() < cancelled + 15_000);
    }

    @Test
    public void aDownloadedStoryStartsFromItsDetailsPageAndItsAudioReachesThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<DataSource> played = downloadedStoryAudio(app, "story_run_travel_2");
        StartRunner.signIn();
        ShadowChoreographer.setPaused(true);
        // the download service answers the page's bind with its binder, as Android hands it on
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(StoryRunHelper.createDownloadIntent(app),
                new ComponentName(app, AmazonDownload.class), Robolectric.setupService(AmazonDownload.class).onBind(new Intent()));

        // the free story's page, as the overview opens it; its loaders read the story and its languages
        Intent page = new Intent(app, StoryRunningDetailsActivity.class).putExtra("storyRunId", StoryRunHelper.getStoryRunId(app, "story_run_travel_2"));
        // The intent's storyRunId extra tells the details page which story to load.
        StoryRunningDetailsActivity details = Robolectric.buildActivity(StoryRunningDetailsActivity.class, page).setup().get();
        TextView start = null;
        // Polls up to 100 times, each a 50 ms real sleep plus a 1 s looper advance, until the
        // loaders have set the action text; the assert below fails if they never do.
        for (int i = 0; i < 100 && (start == null || start.getText().length() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            start = (TextView) details.findViewById(R.id.fragment_story_running_details_action);
        }
        assertEquals(app.getString(R.string.start), start.getText().toString());
        // Clicking start hands the story on and finishes the page.
        start.performClick();
        assertTrue(details.isFinishing());
        // the catalogue's 2129 seconds
        assertEquals(2_129_000L, (long) DradatroViewModel.getInstance().getCurrentSessionViewModel().storyRunDuration.get());

        manager = new SessionManager(app);
        manager.startSession(new StartSessionEvent(false, 1));
        // The same hand-on from the session service as in the overview test.
        manager.onSessionStarted(new SessionStartedEvent(false, 1, false, null, false, false));
        // Exactly one source was used, the downloaded story's audio.
        assertEquals(1, played.size());
    }
}
