/*
 * Plays an in-memory list of songs through one MediaPlayer and reports state, song changes,
 * completion and progress as app-wide broadcasts, each followed by an overridable hook. playList
 * stores the list, takes audio focus and hands the index to startTrack; completion, media keys and
 * the skip methods move position and call startTrack again. The flags paused, atEnd, errored,
 * retrying and userPaused are shared by the pause, resume, skip and error paths, and together they
 * decide whether resume restarts, continues in place or moves on. One Handler runs both the
 * repeating progress ticks and the volume fades used for ducking.
 */
package com.dradatro.android.music.player;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.music.player.RepeatModes.RepeatMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class MusicPlayer implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * The MediaPlayer used to playback the audio stream
     */
    private MediaPlayer mediaPlayer;

    /**
     * The application context
     */
    protected final Context context;

    private BroadcastReceiver headsetReceiver;

    /**
     * Ducking runs NORMAL to DUCKING to DUCKED when focus is lost with ducking allowed, and
     * DUCKING or DUCKED to RESET_DUCKING to NORMAL when focus comes back.
     */
    private FadeState fadeState = FadeState.NORMAL;

    /**
     * The fade that is currently scheduled, kept so that a new duck request can cancel it before
     * posting its own.
     */
    private Runnable fadeRunnable;

    /**
     * Set by reportError and cleared once a data source is set. While it is true, resume only
     * clears paused, off-mode skipForward doesn't advance, and skipBack always steps back.
     */
    private boolean errored;

    /**
     * True from the first prepare or start failure until the next successful start. A second
     * failure in that window reports the error instead of retrying, and onCompletion won't skip
     * forward.
     */
    private boolean retrying;

    /**
     * Set by every startTrack call. A scheduled retry runs only if this is still false, so any
     * other start in the meantime cancels it.
     */
    private boolean restarting;

    /**
     * True after repeat-off playback ran past the last song. Position is held on the last index;
     * the next start, resume or forward skip begins again at index 0, while skipBack goes to the
     * last song.
     */
    private boolean atEnd;

    private volatile boolean paused;

    /**
     * the time between progress updates within MediaPlayback playback
     */
    private int progressInterval = 500;

    /**
     * The last fade in value
     */
    private float volume = 1.0f;

    /**
     * Volume change per 20 ms fade tick. duckVolume sets it to ±35/1500 (about 0.023), so a full
     * fade between 1.0 and 0.3 takes about 30 ticks, roughly 600 ms.
     */
    private float fadeStep = -20f;

    private enum FadeState {

        DUCKING, RESET_DUCKING, DUCKED, NORMAL
    }

    private boolean duckingDisabled = false;

    protected final AudioManager audioManager;

    /**
     * This more or less represents the in memory playlist
     */
    protected final ArrayList<Song> playlist = new ArrayList<Song>();

    /**
     * Index into playlist. It can be out of range: getCurrentSong then returns null, and
     * startTrack clamps it.
     */
    protected int position = 0;

    /**
     * Seek target in ms saved while the player is neither playing nor paused; -1 means none.
     */
    private int pendingSeek = -1;

    /**
     * Set when a focus loss paused audio that was playing, so that a later focus gain resumes it.
     */
    private volatile boolean resumeOnFocus = false;

    private volatile boolean hasFocus = false;

    private boolean initialized = false;

    /**
     * Created with no Looper argument, so progress messages and fade runnables run on the thread
     * that built the player.
     */
    private final Handler handler;

    private RepeatMode repeatMode = RepeatMode.off;

    /**
     * The player that registered for the media buttons. The system creates MediaButtonReceiver
     * itself, so the receiver finds the player here.
     */
    private static MusicPlayer mediaButtonPlayer;


    protected void onResumed() {

    }


    protected void onPaused() {

    }


    protected void onStopped() {

    }


    protected void onPlaying() {

    }


    /**
     * Called from reportError after the player has paused and broadcast the failed song.
     */
    protected void onSongError(Song song, Exception exception) {

    }


    /**
     * Called only when setPlaylist actually replaced the list's contents.
     */
    protected void onPlaylistChanged() {

    }


    /**
     * percent is elapsed/duration in 0..1; all three values are 0 when nothing is playing.
     */
    protected void onProgress(int currentPosition, int duration, float percent) {

    }

    /**
     * When true, unplugging a headset pauses playback.
     */
    private boolean autoResume = true;

    /**
     * True after pause(), false after pauseTransient() or resume(). Regaining focus resumes only
     * while this is false.
     */
    private volatile boolean userPaused = false;


    /**
     * Keeps the application context, which the headset receiver registration and every broadcast
     * use. With useMediaSession true this player becomes the static media-button target, replacing
     * any earlier one.
     */
    public MusicPlayer(Context context, boolean useMediaSession) {
        this.context = context.getApplicationContext();

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (useMediaSession) {
            mediaButtonPlayer = this;
            audioManager
                    .registerMediaButtonEventReceiver(new ComponentName(this.context, MediaButtonReceiver.class));
        }

        registerHeadsetReceiver();
        initMediaPlayer();
        handler = new ProgressHandler();
    }

    /**
     * startTrack calls this again when mediaPlayer is null.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }


    public void setAutoResume(boolean resume) {
        autoResume = resume;
    }

    /** Repeat the whole list (true) or stop after the last song (false). */
    public void setRepeat(boolean repeat) {
        repeatMode = repeat ? RepeatMode.all : RepeatMode.off;
    }

    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        headsetReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 when the extra is missing, which neither pauses nor counts as connected.
                int state = intent.getIntExtra("state", -1);
                if (autoResume && state == 0) {
                    // headphones were unplugged -> pause
                    pause();
                }
                onHeadsetPlug(state == 1);
            }
        };

        context.registerReceiver(headsetReceiver, filter);
    }


    protected void onHeadsetPlug(boolean connected) {

    }

    public static final class MediaButtonReceiver extends BroadcastReceiver {
        MusicPlayer player;

        @Override
        public void onReceive(Context context, Intent intent) {
            player = mediaButtonPlayer;
            String action = intent.getAction();
            // No player has registered when the system starts the app again for a key.
            if (player != null && Intent.ACTION_MEDIA_BUTTON.equals(action)) {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Only ACTION_DOWN is handled, so each press acts once rather than on both key
                // down and key up.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return;
                }

                // Play, pause and hook keys all toggle. Stop acts only while playing. Previous
                // follows the 5-second restart rule in skipBack.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        if (player.isPlaying()) {
                            player.pause();
                        } else {
                            player.resume();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        if (player.isPlaying()) {
                            player.stopPlayback();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        player.next();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        player.skipBack(false);
                        break;
                }
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.i("MusicPlayer", "onAudioFocusChange: " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (resumeOnFocus) {
                    // resume
                    if (!userPaused && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        resume();
                    }
                }
                // Restores full volume if a duck fade is in effect; in NORMAL this returns at
                // once.
                duckVolume(false);
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Audio focus was lost, but it's possible to duck (i.e.:
                // play quietly)
                duckVolume(true);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                hasFocus = false;
                // Lost audio focus, probably "permanently"
                duckVolume(false);

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    resumeOnFocus = true;
                    pauseTransient();
                } else {
                    resumeOnFocus = false;
                }
                break;
            default:
                break;
        }
    }

    private boolean requestAudioFocus() {
        Log.i("MusicPlayer", "Requesting audio focus");

        // 1 is AUDIOFOCUS_REQUEST_GRANTED. Any other result leaves hasFocus false, and the callers
        // skip playback.
        hasFocus = (1 == audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN));
        return hasFocus;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Broadcast before skipForward, so the completed intent carries the song that ended rather
        // than the next one.
        broadcastSongCompleted(getCurrentSong());

        // While a retry is pending, the retry restarts the track, so no skip happens.
        if (!retrying) {
            skipForward(false);
        }
    }


    protected void decorateCompletedIntent(Intent intent) {

    }

    public synchronized void duckVolume(boolean duck) {
        if (duckingDisabled) {
            if (duck) {
                pause();
            } else {
                resume();
            }
            return;
        }

        // The shared handler is used on each call, so removeCallbacks here cancels a runnable
        // posted by an earlier call.
        Handler fadeHandler = handler;

        // A request in the current direction returns early, so repeated duck calls don't restart
        // the fade. Worked example: from NORMAL at volume 1.0, each 20 ms tick lowers volume by
        // about 0.023 until it reaches 0.3, and then the state becomes DUCKED.
        if (fadeState.equals(FadeState.DUCKING) || fadeState.equals(FadeState.DUCKED)) {
            if (!duck) {
                fadeHandler.removeCallbacks(fadeRunnable);
                fadeStep = 35f / (float) 1500;
                fadeState = FadeState.RESET_DUCKING;
            } else {
                return;
            }
        } else if (fadeState.equals(FadeState.RESET_DUCKING) || fadeState.equals(FadeState.NORMAL)) {
            if (duck) {
                fadeHandler.removeCallbacks(fadeRunnable);
                fadeStep = -35f / (float) 1500;
                fadeState = FadeState.DUCKING;
            } else {
                return;
            }
        }

        fadeRunnable = new Runnable() {

            @Override
            public void run() {

                changeVolume(fadeStep);

                // The runnable reposts itself until the limit is reached. changeVolume clamps, so
                // the last tick lands exactly on 0.3 or 1.0.
                if ((fadeState.equals(FadeState.DUCKING) && volume > 0.3f)
                        || (fadeState.equals(FadeState.RESET_DUCKING) && volume < 1.0f)) {
                    fadeHandler.postDelayed(this, 20);
                } else if (fadeState.equals(FadeState.DUCKING)) {
                    fadeState = FadeState.DUCKED;
                } else if (fadeState.equals(FadeState.RESET_DUCKING)) {
                    fadeState = FadeState.NORMAL;
                }
            }
        };
        // If posting throws, the fade is cancelled and the target volume is set at once.
        try {
            fadeHandler.postDelayed(fadeRunnable, 20);
        } catch (Exception e) {
            fadeHandler.removeCallbacks(fadeRunnable);
            switch (fadeState) {
                case DUCKING:
                    mediaPlayer.setVolume(0.3f, 0.3f);
                    break;
                case RESET_DUCKING:
                case NORMAL:
                default:
                    mediaPlayer.setVolume(1f, 1f);
                    break;
            }
        }
    }

    /**
     * volume is updated even when mediaPlayer is null, so the next fade continues from it.
     */
    private void changeVolume(float step) {

        volume += step;

        if (volume < 0.3f) {
            volume = 0.3f;
        } else if (volume > 1.0f) {
            volume = 1.0f;
        }

        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Copies the list in only when it differs by Song.equals, which needs open descriptors, so a
     * list of unopened songs never compares equal to the stored one. samePosition falls back to
     * comparing paths for that reason. A null list keeps the current one. Position is never
     * changed here; the callers change it.
     */
    public void setPlaylist(List<? extends Song> newSongList, int start) {
        boolean samePosition = false;

        if (newSongList != null && !newSongList.isEmpty() && start < newSongList.size() && start >= 0) {
            Song newStart = newSongList.get(start);
            Song oldSong = getCurrentSong();

            if ((newStart != null) && (oldSong != null)) {
                samePosition = newStart.equals(oldSong) || newStart.getPath().equals(oldSong.getPath());
            }
        }

        if (newSongList != null && !newSongList.equals(playlist)) {
            playlist.clear();
            playlist.addAll(newSongList);
            onPlaylistChanged();
        } else if (newSongList != null && (newSongList.equals(playlist) && samePosition && mediaPlayer.isPlaying())) {
            return;
        } else if (playlist.isEmpty()) {
            return;
        }
    }

    /**
     * Passing a null list keeps the playlist; a negative position becomes 0.
     */
    public void playCurrent() {
        playList(null, Math.max(position, 0));
    }

    /**
     * Plays just a single song
     */
    public void playSingle(Song song) {
        List<Song> songList = new ArrayList<Song>();
        songList.add(song);
        playList(songList, 0);
    }


    /**
     * If focus is refused, nothing plays and position is unchanged, although setPlaylist may
     * already have replaced the list.
     */
    public void playList(List<? extends Song> newSongList, int start) {
        setPlaylist(newSongList, start);

        if (hasFocus || requestAudioFocus()) {
            setPosition(start);
            startTrack();
        }
    }

    public void stop() {
        stopPlayback();
    }

    /**
     * position is reset to 0 before the song-changed broadcast, so the broadcast names the first
     * song of a non-empty list. Focus is released, so the next play must request it again.
     */
    public void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        position = 0;
        pendingSeek = -1;
        broadcastStopped();
        if (getPlaylist().isEmpty()) {
            broadcastSongChanged(null);
        } else {
            broadcastSongChanged(getCurrentSong());
        }
        handler.removeMessages(-1);
        audioManager.abandonAudioFocus(this);
        hasFocus = false;
        atEnd = false;
        paused = false;
    }

    /**
     * Clamps position into range, e.g. 7 in a 5-song list becomes 4, and atEnd then overrides it
     * to 0.
     */
    private void startTrack() {

        if (playlist == null || playlist.isEmpty()) {
            return;
        }

        int size = playlist.size();
        if (position >= size) {
            position = size - 1;
        }
        if (position < 0) {
            position = 0;
        }

        if (atEnd) {
            position = 0;
        }
        atEnd = false;
        paused = false;
        restarting = true;

        // Stops the previous track's progress ticks; they restart only after a successful start.
        handler.removeMessages(-1);

        if (playlist.size() < 1) {
            return;
        }

        Song song = playlist.get(position);
        try {
            if (mediaPlayer == null) {
                initMediaPlayer();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();

            // After the first call, openDescriptor returns the cached descriptor while it is
            // valid, so these repeated calls reuse one open file.
            if (song.openDescriptor() == null) {
                return;
            }

            if (!song.openDescriptor().valid()) {
                Log.e("MusicPlayer", "file is invalid! (" + song + ")");
                return;
            }

            // Failures in setDataSource are reported at once with no retry; prepare and start
            // failures below go through retryAfterError instead.
            try {
                mediaPlayer.setDataSource(song.openDescriptor(), song.getOffset(), song.getLength());
            } catch (IllegalArgumentException e) {
                reportError(song, e);
                LoggerFacade.error("MusicPlayer", "playSong", e);
                return;
            } catch (SecurityException e) {
                reportError(song, e);
                LoggerFacade.error("MusicPlayer", "playSong", e);
                return;
            } catch (IllegalStateException e) {
                reportError(song, e);
                LoggerFacade.error("MusicPlayer", "playSong", e);
                return;
            } catch (IOException e) {
                reportError(song, e);
                LoggerFacade.error("MusicPlayer", "playSong", e);
                return;

            }

            errored = false;

            mediaPlayer.prepare();
            mediaPlayer.start();
            retrying = false;

            broadcastSongChanged(song);
            broadcastPlaying();

            handler.sendEmptyMessageDelayed(-1, progressInterval);

        } catch (IllegalStateException e) {
            retryAfterError(song, e);
            LoggerFacade.error("MusicPlayer", "playSong", e);
        } catch (IOException e) {
            retryAfterError(song, e);
            LoggerFacade.error("MusicPlayer", "playSong", e);
        }
    }

    /**
     * Makes one retry 500 ms later, on a new Handler bound to the calling thread's Looper. If
     * startTrack fails again while retrying is still true, the error is reported instead.
     */
    private void retryAfterError(Song song, Exception exception) {
        if (retrying) {
            reportError(song, exception);
        } else {
            retrying = true;
            restarting = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!restarting) {
                        // something else started the stream between errors
                        startTrack();
                    }
                }
            }, 500);

        }
    }

    /**
     * pause() counts as a user pause, so a focus gain won't resume the failed song. Progress ticks
     * that pause just removed are scheduled again.
     */
    private void reportError(Song song, Exception exception) {
        errored = true;
        pause();
        broadcastSongChanged(song);
        handler.sendEmptyMessageDelayed(-1, progressInterval);
        onSongError(song, exception);
    }

    private void setPosition(int i) {
        position = i;
    }

    /**
     * currently a seek never sends play the track
     */
    public void seekBy(int ms) {
        // Targets outside 0..duration are ignored, e.g. at 3000 ms, seekBy(-5000) does nothing
        // instead of going to 0.
        if (ms == 0) {
            return;
        }
        int newPos = mediaPlayer.getCurrentPosition() + ms;
        if ((newPos > mediaPlayer.getDuration()) || (newPos < 0)) {
            return;
        }
        seekTo(newPos);
    }

    /**
     * currently a seek never sends play the track
     */
    public void seekToPercent(int percent) {
        if (mediaPlayer != null) {
            // The integer division runs first: a duration of 12345 ms at 50 percent gives 123 * 50
            // = 6150, not 6172.
            seekTo(mediaPlayer.getDuration() / 100 * percent);
        }
    }

    /**
     * currently a seek never sends play the track
     */
    public void seekTo(int newPos) {
        // While stopped, the target is only saved. resume applies it before starting, but only
        // when the player already has a nonzero position.
        try {
            if (mediaPlayer.isPlaying() || paused) {
                Log.i("MusicPlayer", "seek to");
                mediaPlayer.seekTo(newPos);
                broadcastProgress();
            } else {
                Log.i("MusicPlayer", "seek saved");
                pendingSeek = newPos;
            }
        } catch (Exception e) {
            Log.e("MusicPlayer", "seekToPosition exception", e);
        }
    }

    public void pause() {
        pauseWithState(true);
    }

    public void pauseTransient() {
        pauseWithState(false);
    }

    /**
     * paused is set even if nothing was playing, so the next resume takes the resume path instead
     * of starting the track.
     */
    private void pauseWithState(boolean resultOfUserAction) {
        Log.i("MusicPlayer", "pause");
        paused = true;

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        userPaused = resultOfUserAction;

        broadcastPaused();
        handler.removeMessages(-1);
    }

    public synchronized void resume() {
        Log.i("MusicPlayer", "resume");
        userPaused = false;

        // Decision order: if not paused, start the track; if errored, only clear paused; if there
        // is a nonzero position, continue in place (or from the first song when atEnd); otherwise
        // call playCurrent.
        if (!paused) {
            // if we haven't paused start the track
            startTrack();
            return;
        }

        paused = false;

        if (errored) {
            return;
        }
        if (mediaPlayer != null && mediaPlayer.getCurrentPosition() > 0) {
            if (mediaPlayer.isPlaying()) {
                return;
            }
            if (atEnd) {
                atEnd = false;
                position = 0;
                playCurrent();
                return;
            }
            if (hasFocus || requestAudioFocus()) {
                if (pendingSeek != -1) {
                    mediaPlayer.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                mediaPlayer.start();

                broadcastResumed();
                handler.sendEmptyMessageDelayed(-1, progressInterval);
            }
        } else {
            playCurrent();
        }
    }


    /**
     * STATE_CHANGED carries state 1 for playing or resumed, 0 for paused, and 2 for stopped.
     */
    private void broadcastPlaying() {
        Intent playingIntent = new Intent("com.dradatro.android.music.STATE_CHANGED");
        playingIntent.putExtra("state", 1);
        context.sendBroadcast(playingIntent);
        onPlaying();
    }

    private void broadcastResumed() {
        Intent playingIntent = new Intent("com.dradatro.android.music.STATE_CHANGED");
        playingIntent.putExtra("state", 1);
        context.sendBroadcast(playingIntent);
        onResumed();
    }

    private void broadcastPaused() {
        Intent playingIntent = new Intent("com.dradatro.android.music.STATE_CHANGED");
        playingIntent.putExtra("state", 0);
        context.sendBroadcast(playingIntent);
        onPaused();
    }

    private void broadcastStopped() {
        Intent playingIntent = new Intent("com.dradatro.android.music.STATE_CHANGED");
        playingIntent.putExtra("state", 2);
        context.sendBroadcast(playingIntent);
        onStopped();
    }

    /**
     * artist, title and albumArt are always sent empty; only path identifies the song, and it is
     * empty when there is none.
     */
    protected void broadcastSongChanged(Song t) {
        Intent songChangedIntent = new Intent("com.dradatro.android.music.SONG_CHANGED");
        songChangedIntent.putExtra("artist", "");
        songChangedIntent.putExtra("title", "");
        songChangedIntent.putExtra("albumArt", "");
        songChangedIntent.putExtra("path", t == null ? "" : t.getPath());
        context.sendBroadcast(songChangedIntent);
    }

    /**
     * Sends zeros when not playing, so a seek while paused broadcasts zero progress.
     */
    private final void broadcastProgress() {
        int elapsed = 0;
        int total = 0;
        float percent = 0.0f;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            elapsed = mediaPlayer.getCurrentPosition();
            total = mediaPlayer.getDuration();
            percent = ((float) elapsed / (float) total);
        }
        sendProgressBroadcast(elapsed, total, percent);
    }

    private void sendProgressBroadcast(int elapsed, int total, float percent) {
        Intent progressIntent = new Intent("com.dradatro.android.music.PROGRESS_CHANGED");
        progressIntent.putExtra("currentPosition", elapsed);
        progressIntent.putExtra("duration", total);
        progressIntent.putExtra("progress", percent);
        // Runs before sending, so subclass extras are part of the broadcast.
        decorateProgressIntent(progressIntent);
        context.sendBroadcast(progressIntent);
        onProgress(elapsed, total, percent);
    }


    protected void decorateProgressIntent(Intent intent) {

    }

    protected void broadcastSongCompleted(Song t) {
        Intent songChangedIntent = new Intent("com.dradatro.android.music.SONG_COMPLETED");
        songChangedIntent.putExtra("artist", "");
        songChangedIntent.putExtra("title", "");
        songChangedIntent.putExtra("albumArt", "");
        songChangedIntent.putExtra("path", t == null ? "" : t.getPath());
        decorateCompletedIntent(songChangedIntent);
        context.sendBroadcast(songChangedIntent);
    }

    public void next() {
        skipForward(true);
    }

    /**
     * force treats the call as repeat-all, so next() wraps from the last song to the first even
     * with repeat off. In off mode at index 4 of 5, position becomes 5, so atEnd is set, position
     * goes back to 4, and playback pauses.
     */
    public void skipForward(boolean force) {
        if (hasFocus || requestAudioFocus()) {
            if (playlist.isEmpty()) {
                stopPlayback();
            }
            RepeatMode mode = repeatMode;
            if (force) {
                mode = RepeatMode.all;
            }
            switch (mode) {
                case all:
                    if (atEnd) {
                        // After running off the end, -1 followed by the increment below gives
                        // index 0.
                        position = -1;
                    }
                    atEnd = false;
                    position++;
                    if (position == playlist.size()) {
                        position = 0;
                    }
                    if (playlist.size() > 0) {
                        startTrack();
                    }

                    break;
                case song:
                    atEnd = false;
                    startTrack();
                    break;
                case off:
                    // An errored track doesn't advance.
                    if (!errored) {
                        position++;
                        if (position == playlist.size()) {
                            atEnd = true;
                            // don't go over the actual index
                            position = playlist.size() - 1;
                            pause();
                        } else {
                            atEnd = false;
                            startTrack();
                        }

                    }
                    break;
            }
        }
    }

    /**
     * More than 5000 ms into a track, it restarts the current song unless forced, errored or
     * atEnd. Otherwise it steps back: from index 0, position goes to -1 and wraps to the last
     * index, and atEnd jumps straight to the last song.
     */
    public void skipBack(boolean force) {
        if (hasFocus || requestAudioFocus()) {
            if (force || mediaPlayer == null || mediaPlayer.getCurrentPosition() <= 5000 || errored || atEnd) {
                position--;
                if (atEnd) {
                    position = playlist.size() - 1;
                    atEnd = false;
                }
                if (position == -1) {
                    position += playlist.size();
                }
                startTrack();
            } else {
                startTrack();
            }

        }
    }

    public Song getCurrentSong() {
        if (position < 0 || position >= playlist.size() || playlist.isEmpty()) {
            return null;
        }
        return playlist.get(position);
    }


    /**
     * Returns the live list, not a copy, so changes made through it alter what plays.
     */
    public List<Song> getPlaylist() {
        return playlist;
    }

    /**
     * Each -1 message schedules the next, so the loop keeps running until removeMessages(-1) in
     * pause, stopPlayback or startTrack. It broadcasts only while audio is actually playing.
     */
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                broadcastProgress();
            }
            sendEmptyMessageDelayed(-1, progressInterval);
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i("Test", "on error" + what + " " + extra);
        reportError(getCurrentSong(), new IOException("what=" + what + " extra=" + extra));
        return true;
    }

}
