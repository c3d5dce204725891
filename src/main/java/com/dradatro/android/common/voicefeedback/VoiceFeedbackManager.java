/*
 * Plays queued voice feedback clips one at a time on a dedicated worker thread. Callers enqueue
 * CacheEntry commands with addCommand or addCommands and steer playback by writing playState, then
 * waking the worker through notifyPlayerThread. The worker loop looks at the head of the buffer
 * and acts on the current playState. The MediaPlayer completion callback sets COMPLETE so the
 * worker can finish that clip and move on. For cacheable clips, audio focus is requested per clip,
 * and a Handler on a separate watchdog thread releases it after the clip's length plus the entry's
 * getMaxSize value. startVoiceFeedbackThread must run before anything plays.
 */
package com.dradatro.android.common.voicefeedback;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.SystemClock;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.CacheEntry;
import com.dradatro.android.common.preferences.MusicPlayer;
import com.dradatro.android.common.preferences.MusicPlayer.PlaybackState2;
import com.dradatro.android.common.preferences.VoiceFeedbackLanguage;
import com.dradatro.android.common.preferences.VoiceFeedbackSettings;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.logging.LoggerFacade;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The manager passes itself as the listener to every requestAudioFocus and abandonAudioFocus call,
 * so system focus changes arrive in onAudioFocusChange below.
 */
public class VoiceFeedbackManager implements AudioManager.OnAudioFocusChangeListener {
    public static final String TAG = "VoiceFeedbackManager";
    public static final int MAX_SPOKEN_NUMBER = 999999;
    public static final int FREE_VFB_PREVIEW_METERS = 2000;
    /**
     * Shared command channel between callers, the completion callback and the worker loop; writers
     * change it inside synchronized blocks and then wake the worker.
     */
    public volatile PlayState playState;
    /**
     * Last focus type recorded from a request result or a system callback; it starts at
     * AUDIOFOCUS_LOSS and is reset to it on every release, so the next request really asks the
     * system.
     */
    public volatile int currentFocusType;
    public boolean isPowerSongPlaying;
    private final Context context;
    /**
     * The head entry stays in the queue while it is prepared and played; it is only polled once it
     * completes, fails, expires or is skipped.
     */
    private volatile ConcurrentLinkedQueue<CacheEntry> voiceCommandBuffer;
    /**
     * The worker loop keeps running only while this field still points at itself, so setting it to
     * null ends the loop.
     */
    private volatile Thread playerThread;
    private volatile Handler focusHandler;
    private final MusicPlayer voiceFeedbackObservable;
    /**
     * Static, so every instance shares it and the most recently constructed manager sets it.
     */
    private static AudioManager audioManager;
    private volatile HandlerThread volumeHandlerThread;
    private MediaPlayer mediaPlayer;
    /**
     * Records a notify that arrived while the worker was not waiting, so setThreadToSleep skips
     * the next wait instead of missing the wake-up; guarded by the player thread's monitor.
     */
    private boolean playerThreadNotified;

    public enum PlayState {
        NOT_READY,
        READY,
        PAUSE,
        PLAYING,
        STOP,
        SKIP_COMMAND,
        COMPLETE,
        RESUME
    }

    /**
     * Posted by setAudioFocusWatchdog on the watchdog thread; when its time arrives it reports
     * STOP and gives up focus. It does not touch playState or the MediaPlayer.
     */
    private class FocusResetRunnable implements Runnable {
        public void run() {
            voiceFeedbackObservable.setState(MusicPlayer.PlaybackState2.STOP);
            releaseAudioFocusAndWatchdog();
        }
    }

    private class VoiceFeedbackRunnable implements Runnable {
        @Override
        public void run() {
            // The loop checks its own identity each pass, so a thread replaced by
            // startVoiceFeedbackThread, or cleared on NOT_READY, falls out of the loop.
            final Thread thread = Thread.currentThread();
            while (playerThread == thread) {
                final VoiceFeedbackLanguage language = VoiceFeedbackSettings.getInstance().vfSelectedLanguageInfo.get();
                final CacheEntry command = voiceCommandBuffer.peek();
                // The empty check comes before any state handling, so with an empty buffer the
                // worker only waits and state changes are not acted on until a command arrives.
                if (command == null) {
                    setThreadToSleep();
                    continue;
                }
                if (playState == PlayState.READY) {
                    // A command plays only when getContent() equals "" and the selected language
                    // reports it as available; otherwise the else branch below drops it.
                    final boolean playable = command.getContent().equals("") && language.isAvailableFor(command);
                    if (!command.isExpired() && playable) {
                        // The same MediaPlayer is reused and reset to the idle state here, because
                        // setDataSource is only accepted on an idle player.
                        mediaPlayer = getInitializedMediaPlayer(mediaPlayer);

                        try {
                            setDataSource(mediaPlayer, command);
                            mediaPlayer.prepare();
                        } catch (Exception e) {
                            voiceCommandBuffer.poll();
                            continue;
                        }

                        // determine max duration watching dog duration
                        if (command.isCacheable()) {
                            // Watchdog delay in milliseconds. For example, a getMaxSize of 500 and
                            // a clip duration of 3000 ms release focus 3500 ms from now, unless a
                            // later clip or a release cancels the callback first.
                            long watchdogDuration = command.getMaxSize() + mediaPlayer.getDuration();
                            setAudioFocusWatchdog(watchdogDuration, command);
                        }

                        // PLAYING is set before start so that a completion callback, which sets
                        // COMPLETE, cannot be overwritten afterwards by this step.
                        synchronized (playState) {
                            playState = PlayState.PLAYING;
                        }
                        try {
                            if (command.isCacheable()) {
                                // The focus was just requested by setAudioFocusWatchdog, so a
                                // granted request leads here to the configured volume. A denied
                                // one has set the type to AUDIOFOCUS_LOSS, so stopPlayback
                                // switches the state to STOP; start below still runs, and the next
                                // pass's STOP branch stops the player and empties the buffer.
                                respectAudioFocus();
                            }
                            mediaPlayer.start();
                            // Entries marked loaded are the ones queued through playPowerSong.
                            isPowerSongPlaying = command.isLoaded();

                            if (ApplicationStatus.getInstance().getProjectConfiguration().isDeveloperVersion()) {
                                LoggerFacade.warning(TAG, "playing command: " + command);
                            }
                        } catch (IllegalStateException e) {
                            voiceCommandBuffer.poll();
                        }
                    } else {
                        //the item is expired or can not be played, throw it away and play next
                        voiceCommandBuffer.poll();
                    }
                } else if (playState == PlayState.PLAYING) {
                    //do nothing, just wait that we are finished
                    setThreadToSleep();
                } else if (playState == PlayState.COMPLETE) {
                    // Completion is reported through the entry's listener before the entry leaves
                    // the queue; READY then lets the next pass start the new head.
                    if (command.isLoaded()) {
                        isPowerSongPlaying = false;
                    }
                    command.notifyListener();
                    //remove current command, we are done with it
                    voiceCommandBuffer.poll();
                    synchronized (playState) {
                        playState = PlayState.READY;
                    }
                }
                //receive STOP signal, need to stop and release mediaPlayer
                else if (playState == PlayState.NOT_READY) {
                    //stop and release if it is playing
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // NOT_READY comes from stopVoiceFeedbackThread. The player is released
                        // only if it is still playing; a paused or idle player is kept.
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        } catch (IllegalStateException e) {
                        }
                    }

                    releaseAudioFocusAndWatchdog();

                    //end the thread: remove all commands, GO OUT, and set playerThread to null
                    voiceCommandBuffer.clear();

                    // Clearing playerThread makes notifyPlayerThread a no-op and lets
                    // startVoiceFeedbackThread create a new worker.
                    synchronized (playerThread) {
                        playerThread = null;
                    }
                    break;
                }
                //stop, reset, ready to wait for new command
                else if (playState == PlayState.STOP) {
                    //stop and reset the mediaplayer, if it is playing
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // STOP empties the whole buffer, not just the current clip, and returns to
                        // READY so later commands can play.
                        try {
                            mediaPlayer.stop();
                        } catch (IllegalStateException e) {
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    //remove all commands from the buffer and release audio focus
                    voiceCommandBuffer.clear();
                    releaseAudioFocusAndWatchdog();
                    //go back to ready state
                    synchronized (playState) {
                        playState = PlayState.READY;
                    }
                } else if (playState == PlayState.PAUSE) {
                    // PAUSE gives up focus, cancels the watchdog and then waits; the worker stays
                    // here until a caller sets another state and notifies it.
                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                    } catch (IllegalStateException e) {
                    }
                    releaseAudioFocusAndWatchdog();
                    setThreadToSleep();
                } else if (playState == PlayState.RESUME) {
                    // Unlike the READY path, respectAudioFocus runs here before
                    // setAudioFocusWatchdog requests focus, so it acts on whatever focus type is
                    // recorded at that moment.
                    try {
                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            if (command.isCacheable()) {
                                respectAudioFocus();
                            }
                            mediaPlayer.start();
                            // determine max duration watching dog duration
                            if (command.isCacheable()) {
                                // Only the remaining time is watched. For example, a duration of
                                // 3000 ms at position 1200 with a getMaxSize of 500 gives 2300 ms.
                                long watchdogDuration = command.getMaxSize() + (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition());
                                setAudioFocusWatchdog(watchdogDuration, command);
                            }
                        }
                        // PLAYING is set even when the player was already playing or missing, so
                        // the next pass simply waits for completion.
                        synchronized (playState) {
                            playState = PlayState.PLAYING;
                        }
                    } catch (IllegalStateException e) {
                    }
                } else if (playState == PlayState.SKIP_COMMAND) {
                    // stop and reset the mediaplayer, if it is playing
                    // The skipped command is removed whether it was playing or paused.
                    voiceCommandBuffer.poll();
                    // The skipped head is polled before the player is stopped. A paused player is
                    // not released here and is reset when the next command is prepared.
                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        }
                    } catch (IllegalStateException e) {
                    }

                    releaseAudioFocusAndWatchdog();
                    synchronized (playState) {
                        playState = PlayState.READY;
                    }
                }
            }
        }
    }

    /**
     * Only sets up fields and an idle MediaPlayer; no thread runs until startVoiceFeedbackThread
     * is called.
     */
    public VoiceFeedbackManager(Context context) {
        playState = PlayState.NOT_READY;
        currentFocusType = AudioManager.AUDIOFOCUS_LOSS;
        voiceCommandBuffer = new ConcurrentLinkedQueue<CacheEntry>();
        isPowerSongPlaying = false;
        voiceFeedbackObservable = MusicPlayer.getInstance();
        mediaPlayer = null;
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The player is created early so the completion listener is attached before any clip is
        // prepared.
        mediaPlayer = getInitializedMediaPlayer(null);
    }

    /**
     * Any queued commands are discarded on every call, even when the threads are already running.
     */
    public void startVoiceFeedbackThread() {
        voiceCommandBuffer.clear();

        // READY is set before start, so the new worker's first pass with a command goes straight
        // to preparing it.
        if ((playerThread == null) || !playerThread.isAlive()) {
            playerThread = new Thread(new VoiceFeedbackRunnable(), "MediaPlayerWorker");
            synchronized (playState) {
                playState = PlayState.READY;
            }
            playerThread.start();
        }

        // The watchdog thread is a daemon thread, and focusHandler posts onto its looper, so every
        // FocusResetRunnable runs there rather than on the worker.
        if ((volumeHandlerThread == null) || !volumeHandlerThread.isAlive()) {
            volumeHandlerThread = new HandlerThread("MediaVolumeWatchdog");
            volumeHandlerThread.setDaemon(true);
            volumeHandlerThread.start();

            focusHandler = new Handler(volumeHandlerThread.getLooper());
        }
    }

    /**
     * This method needs volumeHandlerThread to have been created by startVoiceFeedbackThread. The
     * worker only sees NOT_READY once a command is at the head of the buffer.
     */
    public void stopVoiceFeedbackThread() {
        synchronized (playState) {
            playState = PlayState.NOT_READY;
        }
        notifyPlayerThread();
        volumeHandlerThread.quit();
        volumeHandlerThread = null;
    }

    /**
     * The stream is muted only if its volume is above zero, and unmuted only if it reads zero, so
     * repeated calls with the same flag change nothing.
     */
    public void setMute(boolean enable) {
        final int v = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        synchronized (playState) {
            if (enable && v > 0) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            } else if (!enable && v == 0) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        }
    }

    public boolean isVoiceFeedbackThreadRunning() {
        return ((playerThread != null) && playerThread.isAlive());
    }

    public boolean isInProgress() {
        return playState == PlayState.PLAYING;
    }

    /**
     * Skipping only succeeds from PLAYING or PAUSE, but the flag and the reported STOP are cleared
     * either way.
     */
    public void stopPowerSong() {
        if (isPowerSongPlaying) {
            skipCurrentVoiceCommand();
            isPowerSongPlaying = false;
            voiceFeedbackObservable.setState(PlaybackState2.STOP);
        }
    }

    /**
     * The buffer is replaced by the single power song; loaded entries also pass addCommand's
     * enabled check. While NOT_READY nothing is queued, but the worker is still notified.
     */
    public void playPowerSong(CacheEntry cacheEntry) {
        if (playState != PlayState.NOT_READY) {
            cacheEntry.setLoaded(true);
            voiceCommandBuffer.clear();
            addCommand(cacheEntry, false);

            synchronized (playState) {
                playState = PlayState.READY;
            }
        }
        notifyPlayerThread();
    }


    /**
     * Returns false if voicefeedback is not playing or can not be stopped right now
     * @return <code>true</code> if voicefeedback was skipped
     */
    public boolean skipCurrentVoiceCommand() {
        // The state check and the change to SKIP_COMMAND happen under one lock, so only a playing
        // or paused clip can be skipped.
        boolean skipped = false;
        synchronized (playState) {
            if (playState == PlayState.PLAYING || playState == PlayState.PAUSE) {
                playState = PlayState.SKIP_COMMAND;
                skipped = true;
            }
        }
        if (skipped) notifyPlayerThread();
        return skipped;
    }

    /**
     * This method does the following:
     * <lu>
     * <li>pulls the player thread out of wait()</li>
     * <li>the {@link VoiceFeedbackRunnable} proceeds to poll
     * voiceCommandBuffer</li>
     * </lu>
     */
    private final void notifyPlayerThread() {
        // The field is read once into a local so the monitor used stays the same even if the
        // worker clears playerThread at the same time; the null check inside the lock repeats the
        // test.
        final Thread thread = playerThread;
        if (thread != null) {
            synchronized (thread) {
                if (playerThread != null) {
                    playerThreadNotified = true;
                    thread.notify();
                }
            }
        }
    }

    /**
     * Despite the name, any queued commands are dropped, so the new command becomes the only
     * entry. If addCommand rejects it, the buffer stays empty.
     */
    public void pushFrontAndPlay(CacheEntry command, boolean addEvenIfDisabled) {
        voiceCommandBuffer.clear();
        addCommand(command, addEvenIfDisabled);
        synchronized (playState) {
            playState = PlayState.READY;
        }
        notifyPlayerThread();
    }

    /**
     * From READY or NOT_READY nothing changes; from any other state the worker stops the clip and
     * empties the buffer.
     */
    public void stopPlayback() {
        boolean doNotify = false;
        synchronized (playState) {
            if ((playState != PlayState.NOT_READY) && (playState != PlayState.READY)) {
                playState = PlayState.STOP;
                doNotify = true;
            }
        }
        if (doNotify) {
            notifyPlayerThread();
        }
    }

    /**
     * PAUSE is also set from READY, COMPLETE or STOP; the worker then waits without polling the
     * head.
     */
    public void pausePlayback() {
        boolean doNotify = false;
        synchronized (playState) {
            if ((playState != PlayState.NOT_READY)) {
                playState = PlayState.PAUSE;
                doNotify = true;
            }
        }
        if (doNotify) {
            notifyPlayerThread();
        }
    }

    public PlayState getPlayState() {
        return playState;
    }

    /**
     * Queues the given voice commands and wakes the player thread.
     */
    public void addCommands(List<? extends CacheEntry> voiceCommands, boolean addEvenIfDisabled) {
        // Nothing is queued for a null or empty list, when voice feedback is disabled and not
        // forced, or while a call is active.
        if (voiceCommands == null || voiceCommands.size() < 1
                || (!VoiceFeedbackSettings.getInstance().vfEnabled.get() && !addEvenIfDisabled)) {
            return;
        }
        if (audioManager.getMode() == AudioManager.MODE_IN_CALL) {
            return;
        }
        if (!voiceCommandBuffer.isEmpty()) {
        	
            // For each incoming entry that is not enabled, buffered copies matching it by
            // isSameEntry are removed; the incoming entries, including disabled ones, are then
            // appended in list order.
            for (CacheEntry voiceCommand : voiceCommands) {
            	if(!voiceCommand.isEnabled()){
	                for (CacheEntry commandEntry : voiceCommandBuffer) {
	                    if (commandEntry.isSameEntry(voiceCommand)) {
	                        voiceCommandBuffer.remove(commandEntry);
	                    }
	                }
            	}
            }
        }
        
        if(!voiceCommands.isEmpty())
        {
        	this.voiceCommandBuffer.addAll(voiceCommands);
            notifyPlayerThread();
        }
    }

    public void addCommand(CacheEntry voiceCommand, boolean addEvenIfDisabled) {
        boolean vfEnabled = VoiceFeedbackSettings.getInstance().vfEnabled.get();
        // Loaded entries (power songs) are accepted even when voice feedback is disabled and
        // addEvenIfDisabled is false.
        if (voiceCommand == null || (!vfEnabled && !addEvenIfDisabled && !voiceCommand.isLoaded())) {
            return;
        }
        if (audioManager.getMode() == AudioManager.MODE_IN_CALL) {
            return;
        }
        if (!voiceCommandBuffer.isEmpty()) {
        	
        	
        	// A disabled command first removes any buffered copy of the same entry, then it is
        	// appended at the tail like any other.
        	if(!voiceCommand.isEnabled()){
	            for (CacheEntry commandEntry : voiceCommandBuffer) {
	                if (commandEntry.isSameEntry(voiceCommand)) {
	                    voiceCommandBuffer.remove(commandEntry);
	                }
	            }
        	}
        }
        voiceCommandBuffer.add(voiceCommand);
        notifyPlayerThread();
    }


	/**
	 * Picks one of three sources from the folder: asset paths starting with "audio" in any case,
	 * files in the app's cache directory opened by file descriptor, or anything else parsed as a
	 * Uri. With a null command, folder or player it returns without setting a source.
	 */
	private void setDataSource(MediaPlayer mediaPlayer, CacheEntry currentCommand) throws Exception {
        if ((currentCommand == null) || (currentCommand.getFolder() == null) || (mediaPlayer == null)) {
            return;
        }

        String uri = currentCommand.getFolder() + File.separator + currentCommand.getName();
        if (this.isVoiceCommandStoredInAssets(currentCommand)) {
            AssetFileDescriptor afd = this.context.getAssets().openFd(uri);
            try {
                // The asset may sit inside a larger file, so its offset and length are passed
                // along; the descriptor is closed once setDataSource returns.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
        } else {
            if (currentCommand.getFolder().equals(FileUtil.getCacheDirPath(context))) {
                FileInputStream fis = new FileInputStream(uri);
                try {
                    mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            } else {
                mediaPlayer.setDataSource(this.context, Uri.parse(uri));
            }
        }
    }

    private boolean isVoiceCommandStoredInAssets(CacheEntry voiceCommand) {
        return voiceCommand.getFolder().toLowerCase(Locale.US).startsWith("audio");
    }

    /**
     * The completion listener is attached only when a new player is created. Each call resets the
     * player to idle and reapplies the music stream and a partial wake lock so playback continues
     * while the screen is off.
     */
    private MediaPlayer getInitializedMediaPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // mark the current command as complete
                    if (playState != null) {
                        synchronized (playState) {
                            // COMPLETE wakes the worker, which reports completion, drops the head
                            // and goes back to READY.
                            playState = PlayState.COMPLETE;
                        }
                    }
                    // now notify the playerThread saying that the play state is
                    // complete. The VoiceFeedbackRunnable will proceed to
                    // clean-up
                    notifyPlayerThread();
                }
            });
        }
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        return mediaPlayer;
    }

    /**
     * Losing focus, whether permanently or transiently, stops playback; a duck request silences
     * the clip, and holding focus restores the configured volume.
     */
    private void respectAudioFocus() {
        if (mediaPlayer == null) {
            return;
        }
        switch (currentFocusType) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                stopPlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mediaPlayer.setVolume(0.f, 0.f);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
            default:
                // return to the configured voice feedback volume
                // TODO: a possibly better behavior could be to store the
                // voice feedback volume and reset the volume to this value
                // if the audio focus changes.
                final float volume = calculateVolume();
                mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Used after every stop, skip, pause and watchdog expiry. It cancels any pending
     * FocusResetRunnable, and an exception from that step is printed and ignored. It also clears
     * the power song flag.
     */
    private void releaseAudioFocusAndWatchdog() {
        LoggerFacade.info(TAG, "RELEASE audio focus");
        voiceFeedbackObservable.setState(PlaybackState2.STOP);
        try {
            focusHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resetting to AUDIOFOCUS_LOSS makes the next requestAudioFocus call ask the system again
        // instead of returning early.
        currentFocusType = AudioManager.AUDIOFOCUS_LOSS;
        isPowerSongPlaying = false;
        audioManager.abandonAudioFocus(this);
    }


    /**
     * Waits on the player thread's monitor, which notifyPlayerThread also locks. The flag check
     * skips the wait if a notify already came; the flag is then cleared for the next round.
     */
    private void setThreadToSleep() {
        try {
            synchronized (playerThread) {
                if (!playerThreadNotified) {
                    playerThread.wait();
                }
                playerThreadNotified = false;
            }
        } catch (InterruptedException e) {
            LoggerFacade.error(TAG, e.toString());
        }
    }

    private void setAudioFocusWatchdog(long duration, CacheEntry commandEntry) {
    	voiceFeedbackObservable.setState(commandEntry.isLoaded()?PlaybackState2.POWERSONG:PlaybackState2.PLAY);
        // Power songs request full transient focus, while other clips ask for transient focus that
        // lets other audio keep playing at a lower volume.
        final int duckFlag = commandEntry.isLoaded() ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
        boolean focusGained = requestAudioFocus(duckFlag);
        if (focusGained) {
            // Only one watchdog is pending at a time; a new clip replaces the timer of the
            // previous one.
            focusHandler.removeCallbacksAndMessages(null);
            final long whenToNotify = SystemClock.uptimeMillis() + duration;
            focusHandler.postAtTime(new FocusResetRunnable(), whenToNotify);
        } else {
            musicPlayerIncompatible();
        }
    }

    /**
     * Maps the 0 to 100 percent setting onto a logarithmic gain. For example, 90 gives 1 - log 10
     * / log 100 = 0.5, 50 gives about 0.15 and 0 gives 0; settings at or above 100 return 1.0
     * before the logarithm is taken.
     */
    private float calculateVolume() {
        VoiceFeedbackSettings settings = VoiceFeedbackSettings.getInstance();
        final int volumePercent = settings.vfVolume.get();

        if (volumePercent >= 100) {
            return 1.0f;
        }
        return (float) (1.0 - Math.log(100 - volumePercent) / Math.log(100));
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only these four codes are recorded; for any other code the stored type is kept, and
        // respectAudioFocus still runs if a clip is playing.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                currentFocusType = AudioManager.AUDIOFOCUS_GAIN;
                LoggerFacade.info(TAG, "AUDIOFOCUS_GAIN");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                currentFocusType = AudioManager.AUDIOFOCUS_LOSS;
                LoggerFacade.info(TAG, "AUDIOFOCUS_LOSS");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                currentFocusType = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                LoggerFacade.info(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                currentFocusType = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
                LoggerFacade.info(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
        }
        if (isInProgress()) {
            respectAudioFocus();
        }
    }

    private void musicPlayerIncompatible() {
            LoggerFacade.error(TAG, "Hostile Music Player does not grant audio focus");
    }

    /**
     * Requests audio focus on the music stream unless the given focus type
     * is already held.
     *
     * @param focusType type of audio focus
     * @return whether the focus was succesfully requested
     */
    private boolean requestAudioFocus(int focusType) {
        // If the same focus type is already recorded as held, no new request is made. A denial
        // records AUDIOFOCUS_LOSS, so the next respectAudioFocus call stops playback.
        if (currentFocusType == focusType) {
            return true;
        } else {
            final int requestResult = audioManager.requestAudioFocus(this, AudioManager .STREAM_MUSIC, focusType);
            if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LoggerFacade.info(TAG, "AUDIOFOCUS_REQUEST_GRANTED");
                currentFocusType = focusType;
                return true;
            }
            currentFocusType = AudioManager.AUDIOFOCUS_LOSS;
            LoggerFacade.info(TAG, "AUDIOFOCUS_REQUEST_DENIED");
            return false;
        }
    }

    /**
     * Removes all commands from the voice command buffer.
     */
	public void clearVoiceCommandBuffer() {
		// Unlike STOP, this leaves the current clip and playState alone. A clip still playing when
		// its entry is removed is never polled by the worker on completion.
		voiceCommandBuffer.clear();
	}
}
