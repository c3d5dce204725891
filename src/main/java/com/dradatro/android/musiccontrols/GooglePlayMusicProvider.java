/*
 * Controls one specific music app through its media browser service. The constructor checks the
 * project configuration, looks up the service, and requires a minimum installed version before it
 * records the service's icon, label and component; isAvailable() adds a time cutoff on top.
 * start() connects a MediaBrowserCompat. On connection it builds a MediaControllerCompat, forwards
 * the current state, runs any queued PendingAction, calls the ConnectedListener, and starts a
 * one-time root browse whose result sets workingOut and releases the ready listeners. Session
 * callbacks are translated into MusicListener calls, and transport commands go through the
 * controller; each does nothing until the controller exists.
 */
package com.dradatro.android.musiccontrols;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.service.media.MediaBrowserService;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GooglePlayMusicProvider extends MusicProvider {
    /**
     * Listeners queued before the root browse finishes. The synchronized methods guard the list,
     * and it is emptied once they are notified.
     */
    private final List<ProviderReadyListener> readyListeners = new ArrayList<>();
    private Context context;

    private ConnectedListener connectedListener;

    private String label;
    /**
     * Set only when the service lookup succeeds; start() and openPlaylist both pass it on.
     */
    private ComponentName componentName;
    private Drawable icon;
    /**
     * Holds only the result of the constructor checks; isAvailable() also applies the time cutoff.
     */
    private boolean available;
    /**
     * Becomes true once the first root browse completes, after which addReadyListener answers
     * immediately.
     */
    private boolean ready = false;

    private MediaBrowserCompat mediaBrowser;
    private MediaControllerCompat mediaController;

    /**
     * True if a root child's media id ends with the suffix checked in
     * subscribeWorkingOutSituation. It is false until that browse finishes.
     */
    private boolean workingOut;

    /**
     * At most one action waits for the connection: a second whenConnected call made before
     * connecting replaces the first.
     */
    private @Nullable PendingAction pendingAction;

    public GooglePlayMusicProvider(Context context) {
        this.context = context;

        DradatroConfiguration projectConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        // When the configuration disables this source, available is false and the label, icon and
        // component stay null.
        if (!projectConfiguration.isGooglePlayMusicAvailable()) {
            available = false;
            return;
        }

        Intent intent = new Intent(MediaBrowserService.SERVICE_INTERFACE);
        intent.setPackage("com.google.android.music");

        PackageManager pm = this.context.getApplicationContext().getPackageManager();
        // Asks for services in the target package that implement the media browser service
        // interface.
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            available = false;
        } else {
            try {
                PackageInfo packageInfo = pm.getPackageInfo("com.google.android.music", 0);
                // Installs below this version code count as unavailable even when the service
                // exists.
                if (packageInfo.versionCode >= 34180) {
                    // Only the first matching service is used.
                    ResolveInfo service = resolveInfos.get(0);
                    icon = service.loadIcon(pm);
                    label = service.loadLabel(pm).toString();
                    componentName = new ComponentName(service.serviceInfo.applicationInfo.packageName, service.serviceInfo.name);
                    available = true;
                } else {
                    available = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                available = false;
            }
        }
    }

    public MediaBrowserCompat getMediaBrowser() {
        return mediaBrowser;
    }

    public MediaControllerCompat getMediaController() {
        return mediaController;
    }

    public String getAppLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public void start(int unused) {
        Bundle rootHints = new Bundle();
        // The flag is sent with the connection request as a root hint; what it changes is decided
        // by the service.
        rootHints.putBoolean("com.google.android.music.mediasession.extra.FITNESS_MODE", true);
        mediaBrowser = new MediaBrowserCompat(context, componentName, new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                super.onConnected();
                try {
                    MediaSessionCompat.Token token = mediaBrowser.getSessionToken();
                    // The controller is built from the connected session's token; until this point
                    // every transport command returns early.
                    mediaController = new MediaControllerCompat(context, token);

                     // Callbacks are registered before the pending action runs, so the listener
                     // hears about any change the action causes.
                     registerCallbacks();

                    if (pendingAction != null) {
                        // The action is cleared after it runs, so it fires once. After this,
                        // mediaController is set and whenConnected runs later actions directly.
                        pendingAction.run();
                        pendingAction = null;
                    }

                    // The browse result arrives asynchronously, so ready listeners are notified
                    // later from onChildrenLoaded, not here.
                    subscribeWorkingOutSituation();

                    // Listeners set after this point are called directly by setConnectedListener
                    // instead.
                    if (connectedListener != null) {
                        connectedListener.onConnected();
                    }
                } catch (RemoteException e) {
                    // A RemoteException skips the rest of this handler.
                    Log.e("GooglePlayMusic", "Error creating controller", e);
                }
            }

            @Override
            public void onConnectionSuspended() {
                Log.d("GooglePlayMusic", "onConnectionSuspended");
            }

            @Override
            public void onConnectionFailed() {
                Log.w("GooglePlayMusic", "onConnectionFailed");
                // Only a failed connection reports unavailability; a suspended connection is just
                // logged.
                if (listener != null) {
                    listener.onAvailabilityChanged(false);
                }
            }
        }, rootHints);
        mediaBrowser.connect();
    }

    private void subscribeWorkingOutSituation() {
        // Browses the root's children once to decide workingOut, then unsubscribes, so later
        // changes to the children are not observed.
        mediaBrowser.subscribe(mediaBrowser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(@NonNull String parentId, List<MediaBrowserCompat.MediaItem> children) {
                super.onChildrenLoaded(parentId, children);

                for (MediaBrowserCompat.MediaItem child : children) {
                    String id = null;
                    if (child.getDescription() != null) {
                        id = child.getDescription().getMediaId();
                    }

                    // The first child whose media id ends with this suffix sets workingOut and
                    // stops the scan. A child without a description or a media id is skipped.
                    if (id != null && id.endsWith("working_out_situation")) {
                        workingOut = true;
                        mediaBrowser.unsubscribe(parentId);
                        markReady();
                        return;
                    }
                }

                // No match, including an empty child list, leaves workingOut false but still marks
                // the provider ready.
                workingOut = false;
                mediaBrowser.unsubscribe(parentId);
                markReady();
            }
        });
    }

    /**
     * A listener added after the browse gets onReady immediately with the current workingOut
     * value; earlier ones wait in the queue.
     */
    public synchronized void addReadyListener(ProviderReadyListener listener) {
        if (ready) {
            listener.onReady(this, isWorkingOut());
        } else {
            readyListeners.add(listener);
        }
    }

    /**
     * Each queued listener is called once, then the queue is cleared so none is notified twice.
     */
    private synchronized void notifyReady() {
        ready = true;
        for (ProviderReadyListener listener : readyListeners) {
            listener.onReady(this, isWorkingOut());
        }
        readyListeners.clear();
    }

    /**
     * Called from the browse callback; it shares the instance lock with addReadyListener, so a
     * listener cannot be queued after the queue has been flushed.
     */
    private synchronized void markReady() {
        ready = true;
        notifyReady();
    }

    private void registerCallbacks() {
        mediaController.registerCallback(controllerCallback);
        updatePlaybackState();
    }

    /**
     * Without a listener there is nothing to report, and setListener repeats this call once one is
     * set. With no playback state, only availability true is sent; otherwise the current metadata
     * and state are sent.
     */
    private void updatePlaybackState() {
        if (listener == null) {
            return;
        }

        if (mediaController.getPlaybackState() == null) {
            listener.onAvailabilityChanged(true);
        } else {
            listener.onMetadataChanged(getTitle(), getArtist(), getAlbum(), getAlbumArt(), getAppLabel(), "com.google.android.music");
            listener.onPlaybackStateChanged(mediaController.getPlaybackState().getState());
        }
    }

    @Override
    public void stop() {
        // The null checks cover stop() before start(). The fields are not cleared, and a later
        // start() builds a new browser.
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
        }

        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
        }
    }

    @Override
    public void setListener(MusicListener listener) {
        super.setListener(listener);
        // Before connection there is nothing to report yet; the updatePlaybackState call in
        // onConnected will reach this listener.
        if (mediaController == null) {
            return;
        }

        updatePlaybackState();
    }

    public boolean isAvailable() {
        // Both the constructor checks and the time cutoff must pass.
        return available && isAfterCutoff();
    }

    public boolean isWorkingOut() {
        return workingOut;
    }

    @Override
    public void playPause() {
        if (mediaController == null) {
            return;
        }

        // getPlaybackState() can be null before the session reports one; that is treated like none. Any
        // state other than paused, including stopped or none, leads to pause().
        PlaybackStateCompat state = mediaController.getPlaybackState();
        if (state != null && state.getState() == PlaybackStateCompat.STATE_PAUSED) {
            mediaController.getTransportControls().play();
        } else {
            mediaController.getTransportControls().pause();
        }
    }

    @Override
    public void skipNext() {
        // Like the other transport commands, this is dropped silently until the controller exists.
        if (mediaController == null) {
            return;
        }

        mediaController.getTransportControls().skipToNext();
    }

    @Override
    public void skipPrevious() {
        if (mediaController == null) {
            return;
        }

        mediaController.getTransportControls().skipToPrevious();
    }

    @Override
    public String getPackageName() {
        return "com.google.android.music";
    }

    @Override
    public int getSourceType() {
        // Source type code 0; GenericMusicProvider returns 2.
        return 0;
    }

    @Override
    public boolean isRemote() {
        // Returns true, the opposite of GenericMusicProvider.
        return true;
    }

    public String getTitle() {
        // Each metadata getter reads the controller's current metadata. It returns null before
        // connection, when no metadata is set, or when the key is missing.
        if (mediaController != null && mediaController.getMetadata() != null) {
            return mediaController.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        } else {
            return null;
        }
    }

    public String getArtist() {
        if (mediaController != null && mediaController.getMetadata() != null) {
            return mediaController.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
        } else {
            return null;
        }
    }

    public Bitmap getAlbumArt() {
        if (mediaController != null && mediaController.getMetadata() != null) {
            return mediaController.getMetadata().getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
        } else {
            return null;
        }
    }

    public String getAlbum() {
        if (mediaController != null && mediaController.getMetadata() != null) {
            return mediaController.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
        } else {
            return null;
        }
    }

    /**
     * Hands the service component to the playlist activity as an extra named ComponentName.
     */
    public void openPlaylist(FragmentActivity activity) {
        Intent playlistActivity = new Intent(activity, GPMPlaylistActivity.class);
        playlistActivity.putExtra("ComponentName", componentName);
        activity.startActivity(playlistActivity);
    }

    public boolean isActive() {
        // Active means playing, paused, buffering or connecting. It is false before connection or
        // when there is no state.
        return mediaController != null && isActiveState(mediaController.getPlaybackState());
    }

    public boolean isPlaying() {
        if (mediaController == null) {
            return false;
        } else {
            android.support.v4.media.session.PlaybackStateCompat state = mediaController.getPlaybackState();
            // Only STATE_PLAYING counts, so buffering or paused return false.
            return state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
        }
    }

    /**
     * Runs the action at once when the source is unavailable or already connected. Otherwise it
     * stores the action for onConnected, replacing any earlier pending one.
     */
    public void whenConnected(PendingAction action) {
        if (!isAvailable()) {
            action.run();
        } else if (mediaController == null) {
            pendingAction = action;
        } else {
            action.run();
        }
    }

    private boolean isActiveState(@Nullable PlaybackStateCompat state) {
        if (state == null) {
            return false;
        }

        int s = state.getState();
        switch (s) {
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_ERROR:
                return false;
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_CONNECTING:
                return true;
            // Other states, such as fast-forwarding, rewinding or skipping, fall to the default
            // and count as inactive.
            default:
                return false;
        }
    }

    @Override
    public Intent getLaunchIntent(Activity activity) {
        return activity.getPackageManager().getLaunchIntentForPackage("com.google.android.music");
    }

    public void setConnectedListener(ConnectedListener listener) {
        connectedListener = listener;
        // Fires at once if already connected, so a late listener does not miss the event. The
        // listener is also kept for later connections.
        if (mediaBrowser != null && mediaBrowser.isConnected()) {
            listener.onConnected();
        }
    }

    public String getBannerDescription() {
        // The banner text and the promotion text both come from app resources, not from the
        // service.
        return context.getResources().getString(R.string.gpm_promotion_banner_desc_two_months);
    }

    public String getPromotionText() {
        return context.getResources().getString(R.string.gpm_home_screen_promotion_two_months);
    }

    public String getPromotionUrl() {
        String isoCode = getCountryCode();

        // The JP code selects its own promotion link; any other code falls through to the default
        // link.
        switch (isoCode) {
            case "JP":
                return "https://playmusic.app.goo.gl/?ibi=com.google.PlayMusic&isi=691797987&ius=googleplaymusic&ad=1&link=http%3A%2F%2Fplay.google.com%2Fmusic%2Flisten%3Fsignup%3D1%26coupontype%3Dvanity%26coupon%3DEXAMPLEAPPJP2M%26utm_source%3Dexampleapp%26utm_medium%3Djpinapp%26utm_content%3Doffer%26utm_campaign%3DExampleAppJP2M%26PAffiliateID%3DAFFILIATE_ID%26PCamRefID%3Djpapp";
            default:
                return "https://playmusic.app.goo.gl/?ibi=com.google.PlayMusic&isi=691797987&ius=googleplaymusic&ad=1&link=http%3A%2F%2Fplay.google.com%2Fmusic%2Flisten%3Fsignup%3D1%26coupontype%3Dvanity%26coupon%3DEXAMPLEAPP2M%26utm_source%3Dexampleapp%26utm_medium%3Drowinapp%26utm_content%3Doffer%26utm_campaign%3DExampleApp2M%26PAffiliateID%3DAFFILIATE_ID%26PCamRefID%3Drowapp";
        }
    }

    public String getCountryCode() {
        UserSettings2 settings = UserSettings2.getInstance();
        // Logged-in users get the country saved in their settings; everyone else gets the device's
        // country.
        return settings.isLoggedIn() ? settings.countryCode.get() : getDeviceCountry();
    }

    private String getDeviceCountry() {
        return CommonUtils.getCountryCode(context);
    }
    private boolean isAfterCutoff() {
        // Builds a fixed instant at local midnight in the default time zone and compares it with
        // now. Before that instant the source is never available.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, 2016);
        cal.set(Calendar.MONTH, Calendar.OCTOBER);
        cal.set(Calendar.DATE, 6);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar now = Calendar.getInstance();
        return now.after(cal);
    }

    /**
     * Forwards session changes to the listener. It is registered in registerCallbacks and removed
     * in stop().
     */
    private MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onExtrasChanged(Bundle extras) {
            super.onExtrasChanged(extras);
            // Extras are only logged, not forwarded.
            Log.w("GooglePlayMusic", "onExtrasChanged: " + extras.toString());
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            if (listener != null) {
                // Passes the raw PlaybackStateCompat state code to the listener.
                listener.onPlaybackStateChanged(state.getState());
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            // Null metadata, as when the session clears it, is reported with every field null.
            Bitmap albumArt = metadata != null ? metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART) : null;
            String artist = metadata != null ? metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) : null;
            String title = metadata != null ? metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE) : null;
            String album = metadata != null ? metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM) : null;
            if (listener != null) {
                listener.onMetadataChanged(title, artist, album, albumArt, getAppLabel(), "com.google.android.music");
                // The state is resent after the metadata, so the listener shows the current state
                // alongside the new track.
                resendPlaybackState();
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
            if (listener != null) {
                // A queue change re-reads metadata from the controller rather than from the queue
                // items.
                listener.onMetadataChanged(getTitle(), getArtist(), getAlbum(), getAlbumArt(), getAppLabel(), "com.google.android.music");
                resendPlaybackState();
            }
        }
    };

    /**
     * Sends nothing when the session has no state. Both callers check listener before calling
     * this.
     */
    private void resendPlaybackState() {
        PlaybackStateCompat state = mediaController.getPlaybackState();
        if (state != null) {
            listener.onPlaybackStateChanged(state.getState());
        }
    }

    /**
     * Work that whenConnected holds back until the media controller exists.
     */
    public interface PendingAction {
        void run();
    }
}
