/*
 * Exercises MusicPlayerFragment inside a NavigatorActivity. The tests cover choosing a music
 * player from the rows it shows, driving the chosen player with the control buttons, showing its
 * track, and MusicListenerService turning a remote controller's metadata into an event. Traffic
 * runs over the default EventBus: control buttons post MediaKeyEvents, and the track arrives as a
 * sticky MusicMetadataChangedEvent, which each test removes again. Other players are faked as
 * ResolveInfo entries for the MUSIC_PLAYER intent on the shadow package manager. The chosen
 * package is stored in lastUsedMusicPlayer, which the tests clear before building the activity.
 */
package com.dradatro.android.musiccontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dradatro.android.StartRunner;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.NavigatorActivityTest;
import com.dradatro.android.events.bolt.music.MediaKeyEvent;
import com.dradatro.android.events.bolt.music.MusicMetadataChangedEvent;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.service.MusicListenerService;
import com.dradatro.android.settings.SettingsManager;
import com.spotify.sdk.android.authentication.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The session screen's music tab: Spotify's sign-in, another installed player offered, chosen and driven by the playback controls. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerFragmentTest {

    public static class MediaKeys {
        final List<Integer> keys = new ArrayList<>();

        @Subscribe
        public void on(MediaKeyEvent event) {
            // With EventBus's default posting thread mode this runs during the post, so the codes
            // are recorded by the time performClick returns.
            keys.add(event.getKeyCode());
        }
    }

    @After
    public void finishBackgroundTasks() throws InterruptedException {
        // Waits on the shared helper for background work left by the navigator, so that work does
        // not run on into the next test.
        NavigatorActivityTest.awaitBackgroundTasks();
    }

    /**
     * The label and package name are the same string, so the player dialog below lists each fake
     * player by its package name.
     */
    private static void installPlayer(String packageName) {
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = packageName;
        player.activityInfo.name = packageName + ".Player";
        player.activityInfo.applicationInfo = new ApplicationInfo();
        player.activityInfo.applicationInfo.packageName = packageName;
        player.nonLocalizedLabel = packageName;
        // Entries added for the MUSIC_PLAYER action are returned, in the order added, to queries
        // for that intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.MUSIC_PLAYER"), player);
    }

    @Test
    public void anotherInstalledPlayerIsOfferedChosenAndDrivenByThePlaybackControls() {
        StartRunner.signIn();
        // Clearing the stored player means no choice remembered by an earlier test carries over
        // into the fragment.
        SettingsManager.getGeneralSettings().lastUsedMusicPlayer.clearStored();
        installPlayer("org.example.player");
        installPlayer("org.example.radio");
        // With the choreographer paused, frame callbacks run only as the idleMainLooper calls
        // advance the clock.
        ShadowChoreographer.setPaused(true);
        NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class,
                NavigatorActivity.createIntent(RuntimeEnvironment.getApplication(), 101)).setup().get();
        MusicPlayerFragment music = new MusicPlayerFragment();
        // commitNow attaches the fragment synchronously, so getView can be used right away.
        navigator.getSupportFragmentManager().beginTransaction().add(android.R.id.content, music).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Spotify's row asks Spotify's sign-in; its answer here is a failure, which keeps the choice open
        music.getView().findViewById(R.id.fragment_choose_music_player_spotify_layout).performClick();
        // The Spotify row starts Spotify's LoginActivity for a result.
        ShadowActivity.IntentForResult signIn = shadowOf(navigator).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // Feeding back RESULT_CANCELED sends the failure to the navigator, and no provider is
        // chosen afterwards.
        shadowOf(navigator).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(music.getProvider());

        music.getView().findViewById(R.id.fragment_choose_music_player_third_player_layout).performClick();
        // The third-player row opens a dialog listing the installed players in install order.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("org.example.player", "org.example.radio"), Arrays.asList(shadowOf(offer).getItems()));
        // Index 1 picks "org.example.radio"; index 0 would be "org.example.player".
        shadowOf(offer).clickOnItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("org.example.radio", music.getProvider().getPackageName());
        assertEquals("org.example.radio", SettingsManager.getGeneralSettings().lastUsedMusicPlayer.get());

        MediaKeys keys = new MediaKeys();
        // The subscriber is registered only around the clicks, and the finally block unregisters
        // it even if a click throws, so it never stays on the default bus.
        EventBus.getDefault().register(keys);
        try {
            music.getView().findViewById(R.id.fragment_music_control_action_play).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            music.getView().findViewById(R.id.fragment_music_control_action_next).performClick();
        } finally {
            EventBus.getDefault().unregister(keys);
        }
        // Play posts KEYCODE_MEDIA_PLAY_PAUSE and next posts KEYCODE_MEDIA_NEXT, in the order
        // clicked.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT), keys.keys);
    }

    @Test
    public void aPlayerWithAStyledLabelShowsItsTrackAndTheChoiceReturnsWhenItsMetadataClears() {
        StartRunner.signIn();
        SettingsManager.getGeneralSettings().lastUsedMusicPlayer.clearStored();
        installPlayer("org.example.player");
        installPlayer("org.example.radio");
        // the radio app's label is styled text, as a label resource with markup gives it
        SpannableString label = new SpannableString("Example Radio");
        // Bold span over the first seven characters, "Example", with no span flags.
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, 0);
        PackageInfo radio = new PackageInfo();
        radio.packageName = "org.example.radio";
        radio.applicationInfo = new ApplicationInfo();
        radio.applicationInfo.packageName = radio.packageName;
        radio.applicationInfo.nonLocalizedLabel = label;
        // Installing the package gives the package manager the styled label for the radio app; the
        // player name view is later expected to show its plain text.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(radio);
        ShadowChoreographer.setPaused(true);
        NavigatorActivity navigator = Robolectric.buildActivity(NavigatorActivity.class,
                NavigatorActivity.createIntent(RuntimeEnvironment.getApplication(), 101)).setup().get();
        MusicPlayerFragment music = new MusicPlayerFragment();
        navigator.getSupportFragmentManager().beginTransaction().add(android.R.id.content, music).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        music.getView().findViewById(R.id.fragment_choose_music_player_third_player_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("org.example.radio", music.getProvider().getPackageName());

        try {
            // the music listener service posts the playing app's track, and empty metadata when it goes away
            EventBus.getDefault().postSticky(new MusicMetadataChangedEvent("org.example.radio", "Morning Song", "The Band", "First Album", null));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("Morning Song", ((TextView) music.getView().findViewById(R.id.fragment_music_control_title)).getText().toString());
            // Artist and album are shown joined by " - ".
            assertEquals("The Band - First Album", ((TextView) music.getView().findViewById(R.id.fragment_music_control_artist)).getText().toString());
            assertEquals("Example Radio", ((TextView) music.getView().findViewById(R.id.fragment_music_control_player_name)).getText().toString());

            // An all-null event stands for cleared metadata; after it the provider is dropped and
            // the chooser row is shown again.
            EventBus.getDefault().postSticky(new MusicMetadataChangedEvent(null, null, null, null, null));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        } finally {
            // Removing the sticky event in finally keeps the default bus from replaying it to
            // subscribers in later tests.
            EventBus.getDefault().removeStickyEvent(MusicMetadataChangedEvent.class);
        }
        assertNull(music.getProvider());
        assertNotNull(music.getView().findViewById(R.id.fragment_choose_music_player_third_player_layout));
    }

    @Test
    public void theListenerServicePostsTheArtistOfAPlayersTrack() {
        // The service is only created, not started or bound; that is enough to call its metadata
        // callback directly.
        ServiceController<MusicListenerService> service = Robolectric.buildService(MusicListenerService.class).create();
        try {
            // a player that names the track's artist and no album artist, as most do
            RemoteController.MetadataEditor track = new RemoteController(RuntimeEnvironment.getApplication(), service.get()).editMetadata();
            track.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, "Morning Song");
            track.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Band");
            service.get().onClientMetadataUpdate(track);
            // With only METADATA_KEY_ARTIST set, the sticky event carries that artist;
            // getStickyEvent reads it right after the call.
            assertEquals("The Band", EventBus.getDefault().getStickyEvent(MusicMetadataChangedEvent.class).getArtist());
        } finally {
            // Runs even if an assertion fails, so no sticky event or live service is left for
            // other tests.
            EventBus.getDefault().removeStickyEvent(MusicMetadataChangedEvent.class);
            service.destroy();
        }
    }
}
