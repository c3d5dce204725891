/*
 * Works out which music player the music tab should show, and reports it to a
 * MusicProviderSelector as a message code plus a package name. setListening hands this helper to
 * the GooglePlayMusicProvider's whenConnected. run then checks that provider first. After that it
 * reads the active media sessions on Lollipop and later, or on older releases asks over EventBus
 * for the current music state and waits for a sticky MusicStateChangedEvent. Every path reaches
 * notifyTabHost, which, while a tabHost is set, clears the registered flag so a later setListening
 * can queue another refresh. recentPackage and playingPackage are kept between refreshes.
 */
package com.dradatro.android.musiccontrols;

import com.dradatro.android.musiccontrols.GooglePlayMusicProvider.PendingAction;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dradatro.android.events.bolt.music.MusicStateChangedEvent;
import com.dradatro.android.events.bolt.music.PostCurrentMusicStateEvent;
import com.dradatro.android.service.MusicListenerService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActiveMusicPlayerHelper implements PendingAction {

    private Context appContext;
    private GooglePlayMusicProvider playerManager;
    /**
     * Package of a player seen paused, playing or connecting; a refresh that finds no such player
     * leaves the earlier value in place.
     */
    private String recentPackage = null;
    /**
     * Package of a player seen playing; findSessionPackages resets it to null when no session
     * plays, while onEventMainThread only ever assigns it.
     */
    private String playingPackage = null;
    /**
     * When false, applyFallbackPlayer reports no player unless the provider or playingPackage says
     * something is playing.
     */
    private boolean active;
    private MusicProviderSelector tabHost;
    /**
     * True while a refresh is queued, so repeated setListening calls do not queue whenConnected
     * again; cleared by notifyTabHost.
     */
    private boolean registered = false;

    public ActiveMusicPlayerHelper(Context context, GooglePlayMusicProvider playerManager, MusicProviderSelector tabHost) {
        this.appContext = context.getApplicationContext();
        this.playerManager = playerManager;
        this.tabHost = tabHost;
    }

    /**
     * Splits the colon-separated list of enabled listener components and returns true on the first
     * entry whose package equals this app's package. Entries that do not parse are skipped, and a
     * missing or empty setting gives false.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(contentResolver,
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(cn.getPackageName(), pkgName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void setListening(boolean active) {
        // Stored before the registered check, so a refresh that is already queued still sees the
        // latest value.
        this.active = active;

        if(registered) {
            return;
        }

        registered = true;

        playerManager.whenConnected(this);
    }

    @Override
    public void run() {
        refreshState(appContext);
    }

    private void refreshState(Context c) {
        // An available provider that is playing wins outright, and no session lookup is done.
        if(playerManager.isAvailable() && playerManager.isPlaying()) {
            notifyTabHost(playerManager.getPackageName());
        } else {
            // MediaSessionManager exists only from API 21, so older releases use the EventBus
            // request instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadActiveSessions(c);
            } else {
                requestCurrentState(c);
            }
        }
    }

    private void loadActiveSessions(Context context) {
        try {
            MediaSessionManager sessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            // getActiveSessions needs this app's notification listener component to be enabled,
            // and throws otherwise; the catch below logs that and carries on.
            List<MediaController> mediaSessions = sessionManager.getActiveSessions(new ComponentName(context.getPackageName(), MusicListenerService.class.getName()));
            findSessionPackages(mediaSessions);
        } catch (Exception anfe) {
            Log.w(ActiveMusicPlayerHelper.class.getSimpleName(), ActiveMusicPlayerHelper.class.getSimpleName(), anfe);
        }
        finally {
            // Runs even after a failed query, so a result is always reported, using whatever
            // packages were found now or kept from before.
            applyFallbackPlayer();
        }
    }

    private void requestCurrentState(Context context) {
        boolean listenerEnabled = isNotificationListenerEnabled(context);
        if(listenerEnabled) {
            // With no cached state, reports "no player" at once instead of leaving the tab blank
            // while waiting for a reply.
            if(EventBus.getDefault().getStickyEvent(MusicStateChangedEvent.class) == null) {
                notifyTabHost((String)null);
            }
            // EventBus rejects registering the same subscriber twice, so a repeat request checks
            // first.
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // The reply arrives as a sticky MusicStateChangedEvent, handled in onEventMainThread.
            EventBus.getDefault().post(new PostCurrentMusicStateEvent());
        } else {
            applyFallbackPlayer();
        }
    }

    /**
     * Priority: provider playing, then playingPackage, then (only when active) provider active,
     * then recentPackage, otherwise no player. E.g. active=true, nothing playing, provider
     * inactive, recentPackage "com.spotify.music" gives message 1 with that package.
     */
    private void applyFallbackPlayer() {
        if(playerManager.isPlaying()) {
            notifyTabHost(playerManager.getPackageName());
        } else {
            boolean hasRecentPlayer = !TextUtils.isEmpty(recentPackage);

            if(!TextUtils.isEmpty(playingPackage)) {
                notifyTabHost(playingPackage);
            } else if(active) {
                if(playerManager.isActive()) {
                    notifyTabHost(playerManager.getPackageName());
                } else if(hasRecentPlayer) {
                    notifyTabHost(recentPackage);
                } else {
                    notifyTabHost((String)null);
                }
            } else {
                notifyTabHost((String)null);
            }
        }
    }

    // message types: 0 Google Play Music, 1 Spotify, 2 another player, 3 no player
    private void notifyTabHost(String packageId) {
        if(tabHost == null) {
            return;
        }

        // A null or empty package means no player, sent as code 3 with no package.
        if(TextUtils.isEmpty(packageId)) {
            tabHost.showMessage(3, null);
        } else {
            switch (packageId) {
                case "com.google.android.music":
                    tabHost.showMessage(0, packageId);
                    break;
                case "com.spotify.music":
                    tabHost.showMessage(1, packageId);
                    break;
                default:
                    tabHost.showMessage(2, packageId);
                    break;
            }
        }
        // Allows the next setListening to queue a refresh; skipped when tabHost is null because of
        // the early return above.
        registered = false;
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MusicStateChangedEvent event){
        // Unregisters first, so one reply is handled per request; requestCurrentState registers
        // again next time.
        EventBus.getDefault().unregister(this);
        boolean isActive = isActiveState(event.getState());
        boolean isPlaying = isPlayingState(event.getState());

        String packageName = event.getRemoteControlClientPackage();

        // Paused and connecting count as active too, so a paused player still becomes the recent
        // one.
        if (isActive) {
            this.recentPackage = packageName;
        }

        if (isPlaying) {
            this.playingPackage = packageName;
        }

        applyFallbackPlayer();
    }

    /**
     * Keeps the first active and the first playing controller in the order the platform returns
     * them, and stops once both are found. Sessions with no playback state are skipped.
     */
    private void findSessionPackages(List<MediaController> mediaSessions) {
        MediaController lastActive = null;
        MediaController playing = null;

        for(MediaController session : mediaSessions) {
            PlaybackState state = session.getPlaybackState();

            if(state == null) {
                continue;
            } else {
                if(lastActive == null && isActiveState(state.getState())) {
                    lastActive = session;
                }
                if(playing == null && isPlayingState(state.getState())) {
                    playing = session;
                }
            }

            if(lastActive != null && playing != null) {
                break;
            }
        }

        if(playing != null) {
            playingPackage = playing.getPackageName();
        } else {
            playingPackage = null;
        }

        if(lastActive != null) {
            recentPackage = lastActive.getPackageName();
        }
    }

    private boolean isPlayingState(int playbackState) {
        return PlaybackState.STATE_PLAYING == playbackState;
    }

    private boolean isActiveState(int playbackState) {
        switch(playbackState) {
            case PlaybackState.STATE_PAUSED:
            case PlaybackState.STATE_PLAYING:
            case PlaybackState.STATE_CONNECTING:
                return true;
            default:
                return false;
        }
    }

    /**
     * Drops the EventBus subscription and the selector reference; after this, notifyTabHost
     * returns without reporting anything.
     */
    public void release() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        tabHost = null;
    }
}
