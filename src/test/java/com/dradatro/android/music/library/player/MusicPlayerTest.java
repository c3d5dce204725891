/*
 * Plays a file through MusicPlayer under Robolectric's ShadowMediaPlayer, then sends media-button
 * broadcasts straight to the player's nested RemoteAudioControlReceiver. It checks that the pause
 * key stops playback and the play key resumes it.
 */
package com.dradatro.android.music.library.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The player follows the headset's and the media keys, which it registers for when it is made. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @After
    public void tearDown() {
        // The media info provider is static shadow state; resetting it keeps the two-minute
        // duration from reaching later tests.
        ShadowMediaPlayer.resetStaticState();
    }

    /** A press of the key, as the system hands it on to the receiver the player registered. */
    private static void press(Application app, int keyCode) {
        // Each press sends a down event and then an up event, as a real key does, so the receiver
        // sees both halves whichever one it acts on.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // The explicit component names the receiver by its binary class name, with "$" before
            // the nested class.
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .setComponent(new ComponentName(app, "com.dradatro.android.music.library.player.MusicPlayer$RemoteAudioControlReceiver"))
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        }
        // The broadcasts are only queued; idling the main looper delivers them before the playing
        // state is asserted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thePauseAndPlayKeysPauseAndResumeThePlayback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The player gets a real, non-empty file path; the duration comes from the media info
        // provider below, not from these bytes.
        File trailer = File.createTempFile("trailer", ".mp3");
        trailer.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trailer)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xf3, 0, 0});
        }
        // a two-minute trailer
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0));
        MusicPlayer player = new MusicPlayer(app);
        player.playFile(new MusicFile(trailer.getPath()));
        // Five seconds of looper time let the prepare and start steps complete, well short of the
        // 120-second end of playback.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());

        press(app, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(player.isPlaying());

        press(app, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(player.isPlaying());
    }
}
