package com.dradatro.android.common.voicefeedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dradatro.android.common.cache.CacheEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.time.Duration;

/** The built-in sounds: the clips of the built-in voices and the sound cues open from the app's assets and reach the player. */
@RunWith(RobolectricTestRunner.class)
public class VoiceFeedbackManagerTest {

    private VoiceFeedbackManager manager;

    @After
    public void tearDown() {
        manager.stopVoiceFeedbackThread();
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void theBuiltInVoicesAndSoundCuesPlayFromTheAssets() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final List<DataSource> played = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        manager = new VoiceFeedbackManager(app);
        manager.startVoiceFeedbackThread();
        // as the voice feedback service names them: sound cues under audio, words under audio/<voice>
        manager.addCommands(Arrays.asList(new CacheEntry("beep.mp3", "audio"), new CacheEntry("cheering3.mp3", "audio"),
                new CacheEntry("distance.mp3", "audio/en1"), new CacheEntry("12.mp3", "audio/de1")), true);
        for (int i = 0; i < 100 && played.size() < 4; i++) {
            Thread.sleep(20);
            // the player's completion comes on the main looper; tasks are run one by one, so that a
            // screen an earlier test left behind cannot keep the looper busy with its frames
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            for (int task = 0; task < 50 && !main.isIdle(); task++) {
                main.runOneTask();
            }
        }
        assertEquals(4, played.size());
    }
}
