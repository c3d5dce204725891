/*
 * Watches whichever media player currently has remote control through a RemoteController, and
 * republishes what it reports as sticky events on the default EventBus. Each playback state,
 * transport control and metadata callback builds an event, keeps it in a field and posts it
 * sticky, so a subscriber that registers later still gets the last value. A
 * PostCurrentMusicStateEvent posts all stored events again. Events coming the other way set the
 * artwork size or send media keys to the player through the controller. Controller setup happens
 * in onCreate before EventBus registration; if setup throws, the service still subscribes, which
 * is why the event handlers check remoteController for null.
 */
package com.dradatro.android.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.media.RemoteControllerHelper;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.events.bolt.music.ArtworkConfigurationEvent;
import com.dradatro.android.events.bolt.music.MediaKeyEvent;
import com.dradatro.android.events.bolt.music.MusicMetadataChangedEvent;
import com.dradatro.android.events.bolt.music.MusicStateChangedEvent;
import com.dradatro.android.events.bolt.music.PostCurrentMusicStateEvent;
import com.dradatro.android.events.bolt.music.TransportControlEvent;
import com.dradatro.android.logging.LoggerFacade;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * RemoteController and registerRemoteController are API 19 calls, so the class is marked for that
 * level.
 */
@TargetApi(19)
public class MusicListenerService extends NotificationListenerService implements RemoteController.OnClientUpdateListener
{

    private static final String TAG = "MusicListenerService";

    private RemoteController remoteController;
    /**
     * Used only to read the package name of the current remote control client for state and
     * metadata events.
     */
    private RemoteControllerHelper remoteControllerHelper;

    /**
     * These hold the last event of each kind, so they can be posted again on request; each stays
     * null until its first callback, except the state event, which onCreate seeds.
     */
    private MusicMetadataChangedEvent currentMusicMetadataChangedEvent;
    private MusicStateChangedEvent currentMusicStateChangedEvent;
    private TransportControlEvent currentTransportControlEvent;

    @Override
    public void onCreate()
    {
        LoggerFacade.info(TAG, "onCreate");
        try
        {
            super.onCreate();

            // Seeding the state with PLAYSTATE_ERROR means a repost request made before any player
            // callback still yields a state event.
            currentMusicStateChangedEvent = new MusicStateChangedEvent(RemoteControlClient.PLAYSTATE_ERROR);

            remoteController = new RemoteController(this, this);
            // Artwork is requested at 400 by 400 until an ArtworkConfigurationEvent sets another
            // size.
            remoteController.setArtworkConfiguration(400, 400);
            remoteControllerHelper = new RemoteControllerHelper(remoteController, this);

            AudioManager aum = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Callbacks to this listener arrive only after the controller is registered with the
            // AudioManager.
            aum.registerRemoteController(remoteController);
        }
        catch (Exception e)
        {
            // Any exception from the super call or the controller setup is reported and swallowed,
            // so the EventBus registration below still runs.
            CrashReporter.logException("MusicListener.Service", e);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        LoggerFacade.info(TAG, "onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // The controller can be null when onCreate failed before assigning it, and then there is
        // nothing to unregister.
        if (remoteController != null)
        {
            AudioManager aum = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            aum.unregisterRemoteController(remoteController);
        }
    }

    /**
     * Posted and removed notifications are ignored; the service uses only the remote controller
     * callbacks.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn)
    {

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn)
    {

    }

    @Override
    public void onClientChange(boolean clearing)
    {
        LoggerFacade.info(TAG, "onDestroy");
        // When the client is being cleared, all-null metadata and a paused state are posted, so
        // subscribers drop the old track. A non-clearing change posts nothing.
        if (clearing)
        {
            currentMusicMetadataChangedEvent = new MusicMetadataChangedEvent(null, null, null, null, null);
            EventBus.getDefault().postSticky(currentMusicMetadataChangedEvent);

            currentMusicStateChangedEvent = new MusicStateChangedEvent(RemoteControlClient.PLAYSTATE_PAUSED);
            EventBus.getDefault().postSticky(currentMusicStateChangedEvent);
        }
    }

    /**
     * This overload carries only the state, so the event has no timing data or package name.
     */
    @Override
    public void onClientPlaybackStateUpdate(int state)
    {
        LoggerFacade.info(TAG, "onClientPlaybackStateUpdate");
        currentMusicStateChangedEvent = new MusicStateChangedEvent(state);
        EventBus.getDefault().postSticky(currentMusicStateChangedEvent);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed)
    {
        LoggerFacade.info(TAG, "onClientPlaybackStateUpdate");

        // If the helper throws, the package name stays null and the event is still posted;
        // catching Throwable also covers errors raised by the helper.
        String remoteControlClientPackageName = null;
        try
        {
            remoteControlClientPackageName = remoteControllerHelper.getRemoteControlClientPackageName();
        }
        catch (Throwable e)
        {
            LegacyLogger.e(TAG, "onClientMetadataUpdate: could not retrieve client package name", e);
        }
        // Carries the timing values as given: the time of the state change and the position in
        // milliseconds, plus the playback speed.
        currentMusicStateChangedEvent = new MusicStateChangedEvent(state, stateChangeTimeMs, currentPosMs, speed,
                remoteControlClientPackageName);
        EventBus.getDefault().postSticky(currentMusicStateChangedEvent);
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags)
    {
        LoggerFacade.info(TAG, "onClientTransportControlUpdate");
        // The flags are passed on unchanged; subscribers read which transport controls the player
        // supports.
        currentTransportControlEvent = new TransportControlEvent(transportControlFlags);
        EventBus.getDefault().postSticky(currentTransportControlEvent);
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor)
    {
        LoggerFacade.info(TAG, "onClientMetadataUpdate");

        String remoteControlClientPackageName = null;

        try
        {
            remoteControlClientPackageName = remoteControllerHelper.getRemoteControlClientPackageName();
        }
        catch (Throwable e)
        {
            LegacyLogger.e(TAG, "onClientMetadataUpdate: could not retrieve client package name", e);
        }


        // The artist is read from the artist key.
        String artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, null);
        // Each missing key yields null, so a player that reports no title or album gives null
        // fields in the event.
        String songName = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, null);
        String albumName = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, null);

        // The artwork bitmap is null when the player sends none.
        Bitmap artworkBitmap = metadataEditor.getBitmap(RemoteController.MetadataEditor.BITMAP_KEY_ARTWORK, null);

        // The constructor order is package name, song, artist, album, artwork, which differs from
        // the order the values are read in.
        currentMusicMetadataChangedEvent =
                new MusicMetadataChangedEvent(remoteControlClientPackageName, songName, artist, albumName, artworkBitmap);
        EventBus.getDefault().postSticky(currentMusicMetadataChangedEvent);

    }

    public void onClientPlayItemResponse(boolean success)
    {

    }

    public void onClientFolderInfoBrowsedPlayer(String stringUri)
    {

    }

    public void onClientUpdateNowPlayingEntries(long[] playList)
    {

    }

    public void onClientNowPlayingContentChange()
    {

    }

    public void onClientSessionEvent(String event, Bundle extras)
    {

    }

    /**
     * ThreadMode.POSTING runs the handler on the thread that posted the event. The new size
     * applies to artwork the controller delivers afterwards.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ArtworkConfigurationEvent event)
    {
        if (remoteController != null)
        {
            remoteController.setArtworkConfiguration(event.getWidth(), event.getHeight());
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(MediaKeyEvent event)
    {
        if (remoteController != null)
        {
            // A down event followed by an up event with the same key code makes one complete key
            // press for the player.
            remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode()));
            remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, event.getKeyCode()));
        }
    }

    /**
     * Lets a new subscriber ask for the current state. Each stored event is posted again, and
     * kinds never received are skipped.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(PostCurrentMusicStateEvent event)
    {
        if (currentMusicMetadataChangedEvent != null)
        {
            EventBus.getDefault().postSticky(currentMusicMetadataChangedEvent);
        }

        if (currentMusicStateChangedEvent != null)
        {
            EventBus.getDefault().postSticky(currentMusicStateChangedEvent);
        }

        if (currentTransportControlEvent != null)
        {
            EventBus.getDefault().postSticky(currentTransportControlEvent);
        }
    }

    /**
     * Asks the AudioManager for playback position sync through reflection. It rejects a mode other
     * than NONE or CHECK, finds the IRemoteControlDisplay class, the non-public AudioManager
     * method remoteControlDisplayWantsPlaybackPositionSync and RemoteController's mRcd field, then
     * calls the method with that field's value and true. Each failed step throws a
     * RuntimeException whose message names the step.
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    private void setSynchronizationMode(RemoteController controller, int sync)
    {
        if ((sync != RemoteController.POSITION_SYNCHRONIZATION_NONE) &&
                (sync != RemoteController.POSITION_SYNCHRONIZATION_CHECK))
        {
            throw new IllegalArgumentException("Unknown synchronization mode " + sync);
        }
        Class<?> displayClass;
        try
        {
            displayClass = Class.forName("android.media.IRemoteControlDisplay");
        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException("Class IRemoteControlDisplay doesn't exist, can't access it with reflection");
        }

        Method regMethod;
        try
        {
            regMethod = AudioManager.class.getDeclaredMethod("remoteControlDisplayWantsPlaybackPositionSync", displayClass, boolean.class);
            // The method and the field below are not public, so access must be enabled before use.
            regMethod.setAccessible(true);
        }
        catch (NoSuchMethodException e)
        {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() doesn't exist, can't access it with reflection");
        }

        Field rcdField;
        try
        {
            rcdField = RemoteController.class.getDeclaredField("mRcd");
            rcdField.setAccessible(true);
        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException("Field mRcd doesn't exist, can't access it with reflection");
        }

        Object o;
        try
        {
            // The value is read from the remoteController field.
            o = rcdField.get(remoteController);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException("Field mRcd can't be accessed - access denied");
        }
        catch (IllegalArgumentException e)
        {
            throw new RuntimeException("Field mRcd can't be accessed - invalid argument");
        }

        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        try
        {
            // The field value is cast to IRemoteControlDisplay to match the method's declared
            // parameter type.
            regMethod.invoke(am, displayClass.cast(o), true);
        }
        catch (IllegalArgumentException e)
        {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid arguments");
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid invocation target");
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - access denied");
        }

    }
}
