/*
 * Forwards music updates that arrive as EventBus events, rather than talking to one player
 * directly. start() registers for sticky events, posts a PostCurrentMusicStateEvent and requests
 * square artwork sized to the screen's shorter side; stop() unregisters. Metadata, transport-flag
 * and playback-state events are forwarded to the shared listener on the main thread, and each
 * metadata event with content switches packageName to the reporting app and reloads its label.
 * Transport commands are posted as media key events. The handlers call listener without checking
 * it, so setListener must run before start().
 */
package com.dradatro.android.musiccontrols;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.dradatro.android.events.bolt.music.ArtworkConfigurationEvent;
import com.dradatro.android.events.bolt.music.MediaKeyEvent;
import com.dradatro.android.events.bolt.music.MusicMetadataChangedEvent;
import com.dradatro.android.events.bolt.music.MusicStateChangedEvent;
import com.dradatro.android.events.bolt.music.PostCurrentMusicStateEvent;
import com.dradatro.android.events.bolt.music.TransportControlEvent;
import com.dradatro.android.mountainbike.pro.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GenericMusicProvider extends MusicProvider {
    private Context context;
    private String packageName;
    private String appLabel;

    /**
     * Last flags from a TransportControlEvent. It is 0 until one arrives, and it is resent with
     * every metadata update.
     */
    private int transportFlags;

    /**
     * True after a metadata event with any non-null field. Only its false state is ever reported
     * through updateAvailability.
     */
    private boolean hasMetadata = false;
    private boolean started = false;

    public GenericMusicProvider(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        loadAppLabel();
    }

    public String getAppLabel() {
        return appLabel;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    /**
     * Resolves the user-visible label for packageName. appLabel stays null if packageName is null
     * or the package is not installed, so callers must accept a null label.
     */
    public void loadAppLabel() {
        appLabel = null;
        if (packageName != null) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                // The label may be a styled char sequence, so it is converted to a plain String.
                appLabel = appInfo != null ? pm.getApplicationLabel(appInfo).toString() : null;
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }
        }
    }

    @Override
    public void start(int sessionId) {
        // Guards against double registration, which EventBus rejects; stop() resets the
        // flag, so after stop the provider can be restarted.
        if (started) {
            return;
        }

        started = true;
        // Registration comes first so that sticky events already posted are delivered to the
        // handlers below at once.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new PostCurrentMusicStateEvent());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter screen side sets both artwork dimensions, e.g. a 1080x1920 display requests
        // 1080x1080.
        int minDim = Math.min(metrics.widthPixels, metrics.heightPixels);
        EventBus.getDefault().post(new ArtworkConfigurationEvent(
                minDim, minDim));
    }

    @Override
    public Intent getLaunchIntent(Activity activity) {
        return activity.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    @Override
    public void playPause() {
        // A single toggle key is sent, so no local play state decides between play and pause.
        EventBus.getDefault().post(new MediaKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
    }

    @Override
    public void skipNext() {
        EventBus.getDefault().post(new MediaKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT));
    }

    @Override
    public void skipPrevious() {
        EventBus.getDefault().post(new MediaKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
    }

    @Override
    public void stop() {
        // Clearing started lets a later start() register again and repeat the state and artwork
        // posts.
        EventBus.getDefault().unregister(this);
        started = false;
    }

    /**
     * Because the subscription is sticky, the latest metadata event is replayed as soon as start()
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicMetadataChangedEvent event) {
        // An event with every field null clears hasMetadata and reports it as unavailable.
        if (event.getTitle() == null &&
                event.getAlbum() == null &&
                event.getArtist() == null &&
                event.getArtwork() == null) {
            hasMetadata = false;
            updateAvailability();
            return;
        }

        // The reporting app becomes this provider's package, so getPackageName and getLaunchIntent
        // follow the most recent player; a null package leaves appLabel null.
        packageName = event.getRemoteClientPackage();
        loadAppLabel();

        hasMetadata = true;
        updateAvailability();

        // Null or empty text fields become empty strings, so the listener never receives null
        // text. Missing artwork falls back to a bundled placeholder image.
        String title = TextUtils.isEmpty(event.getTitle()) ? "" : event.getTitle();
        String artist = TextUtils.isEmpty(event.getArtist()) ? "" : event.getArtist();
        String album = TextUtils.isEmpty(event.getAlbum()) ? "" : event.getAlbum();
        Bitmap artwork = event.getArtwork() != null ? event.getArtwork() : BitmapFactory.decodeResource(context.getResources(), R.drawable.splash_blurred_small);
        // Flags are resent before the metadata, so the listener has the current transport flags
        // along with the new track.
        listener.onTransportFlagsChanged(transportFlags);
        listener.onMetadataChanged(title, artist, album, artwork, getAppLabel(), packageName);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TransportControlEvent event) {
        // Stored so that later metadata events can repeat it.
        transportFlags = event.getTransportControlFlags();
        listener.onTransportFlagsChanged(transportFlags);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicStateChangedEvent event) {
        // The state value is passed through unchanged.
        listener.onPlaybackStateChanged(event.getState());
    }

    private void updateAvailability() {
        // Nothing is reported when the context yields no application context.
        if (context.getApplicationContext() == null) {
            return;
        }

        // Only ever reports false, when the metadata is cleared. Arriving metadata is not
        // reported: the playback controls take true to open the player's app and close.
        if (!hasMetadata) {
            listener.onAvailabilityChanged(false);
        }
    }

    @Override
    public int getSourceType() {
        // Source type code 2; GooglePlayMusicProvider returns 0.
        return 2;
    }

    @Override
    public boolean isRemote() {
        // Returns false, while GooglePlayMusicProvider returns true.
        return false;
    }
}
