/*
 * Starts a song in MusicPlayer under ShadowMediaPlayer, then broadcasts media-button key events
 * straight to its nested MediaButtonReceiver. It checks that a single play/pause key toggles
 * playback off and back on.
 */
package com.dradatro.android.music.player;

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

/** The player that registered for the media buttons follows the headset's and the media keys. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @After
    public void tearDown() {
        // Resets ShadowMediaPlayer's static state, including the three-minute provider, so it does
        // not reach other tests.
        ShadowMediaPlayer.resetStaticState();
    }

    /** A press of the key, as the system hands it on to the receiver the player registered. */
    private static void press(Application app, int keyCode) {
        // Sends a down event and then an up event for each press, the pair a physical key
        // produces.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .setComponent(new ComponentName(app, "com.dradatro.android.music.player.MusicPlayer$MediaButtonReceiver"))
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        }
        // Delivering the queued broadcasts here means the isPlaying checks see their effect.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thePlayPauseKeyPausesAndResumesThePlayback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File song = File.createTempFile("song", ".mp3");
        song.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(song)) {
            // The bytes only give the temp file content; playback length is set by the provider
            // below.
            out.write(new byte[]{(byte) 0xff, (byte) 0xf3, 0, 0});
        }
        // a three-minute song
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        MusicPlayer player = new MusicPlayer(app, true);
        player.playSingle(new Song(song.getPath()));
        // Five seconds of main-looper time finish preparing and starting, while the song is far
        // from its end.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());

        // The same PLAY_PAUSE key is pressed twice: the first press pauses, the second resumes.
        press(app, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.isPlaying());

        press(app, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player.isPlaying());
    }
}
