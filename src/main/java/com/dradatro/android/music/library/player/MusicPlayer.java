package com.dradatro.android.music.library.player;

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

import com.dradatro.android.music.library.player.MusicControlConstants.RepeatMode;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A music player that plays a playlist of {@link MusicFile}s.
 */
@SuppressLint("InlinedApi")
public class MusicPlayer implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	/** handler message for updating the progress indicator. */
	private static final int HANDLER_UPDATE = -1;
	/** tag for logging. */
	private static final String TAG = "MusicPlayer";
	/**
	 * Drives the periodic progress broadcasts. The message is removed on stop and pause, and
	 * re-queued on start and resume.
	 */
	private final Handler updateHandler;

	/** The media player used for playback. */
	MediaPlayer mediaPlayer;

	/** The app context. */
	protected final Context appContext;

	/** The audio manager used to request focus. */
	protected final AudioManager audioManager;

	/** The interval in milliseconds between update messages. */
	private int updateInterval = 500;

	/** An instance of the {@link HeadsetReceiver}. */
	private BroadcastReceiver headsetReceiver;

	/** The current volume. */
	float volume = 1f;

	/** The step the current volume should be changed. */
	float duckStep = -20f;

	/**
	 * The state of the ducking.
	 * 
	 */
	enum DuckingState {
		/** Currently ducking. */
		DUCKING,
		/** Currently reversing the ducking. */
		RESET_DUCKING,
		/** Sound is ducked. */
		DUCKED,
		/** Normal playback. */
		NORMAL;
	}

	/** The current state of the ducking. */
	DuckingState duckingState = DuckingState.NORMAL;

	/** true when player is currently loading a new file. */
	boolean loading;

	/** When true, ducking pauses and resumes the playback instead of lowering the volume. */
	private boolean focusLost = false;

	/** The playlist. */
	protected final ArrayList<MusicFile> playlist = new ArrayList<MusicFile>();

	/** the index within the playlist of the current song ID. */
	protected int currentIndex = 0;

	/** The seek position saved while not playing, applied on resume. */
	private int savedSeekPosition = -1;

	/** true while the playback is paused. */
	private volatile boolean paused;

	/** indicates at the end of the playlist. */
	private boolean atEnd;

	/** boolean indicating whether playback should resume once the audiofocus is regained. */
	private volatile boolean resumeOnFocus = false;

	/** tracks if we have focus. */
	private volatile boolean hasFocus = false;

	private boolean interrupted = false;

	/** repeat mode for the playlist. */
	private RepeatMode repeatMode = RepeatMode.off;

	/** if we should auto-pause when the headset is unplugged (default true). */
	boolean pauseOnUnplug = true;

	/** true when the playback of the current file has failed. */
	private boolean playbackFailed;

	/** true while a failed load is being retried. */
	private boolean retrying;

	/** True if the pause was requested; false if it was caused by a loss of the audio focus. */
	private volatile boolean pausedTransiently = false;

	/**
	 * The player that registered for the media buttons last. The system creates
	 * {@link RemoteAudioControlReceiver} itself, so the receiver finds the player here.
	 */
	private static MusicPlayer mediaButtonPlayer;

	/**
	 * Creates the player and registers the media button and headset receivers.
	 * 
	 * @param context
	 *            the context
	 * @param pauseOnUnplug
	 *            the pause on unplug
	 */
	private MusicPlayer(final Context context, final boolean pauseOnUnplug) {
		// Keeps the application context, so that the receivers registered below do not hold a
		// shorter-lived context.
		appContext = context.getApplicationContext();
		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		mediaButtonPlayer = this;
		audioManager.registerMediaButtonEventReceiver(new ComponentName(appContext, RemoteAudioControlReceiver.class));
		final IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		headsetReceiver = new HeadsetReceiver(this);
		appContext.registerReceiver(headsetReceiver, filter);
		
		// The media player must exist before any playback call. The handler is created last and
		// binds to the looper of the calling thread.
		initMediaPlayer();
		updateHandler = new UpdateHandler();
	}

	/**
	 * Instantiates a new music player with pause-on-unplug functionality activated.
	 * 
	 * @param context
	 *            the context
	 */
	public MusicPlayer(final Context context) {
		this(context, true);
	}
	
	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	/**
	 * Sets whether pause on unplug functionality should be triggered.
	 * 
	 * @param pauseOnUnplug
	 *            the pause on unplug
	 */
	public final void setPauseOnUnplug(final boolean pauseOnUnplug) {
		this.pauseOnUnplug = pauseOnUnplug;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.media.AudioManager$OnAudioFocusChangeListener#onAudioFocusChange(int)
	 */
	@Override
	public void onAudioFocusChange(final int focusChange) {
		Log.i(TAG, "onAudioFocusChange: " + focusChange);
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			// Resumes only if playback was interrupted by the focus loss and not by an explicit
			// pause.
			if (resumeOnFocus && !pausedTransiently && mediaPlayer != null && !mediaPlayer.isPlaying()) {
				this.resume();
			}
			adjustDucking(false);
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS:
			hasFocus = false;
			adjustDucking(false);
			// Remembers whether music was playing, so that a later focus gain resumes only in that
			// case.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				resumeOnFocus = true;
				this.pausePlayback(false);
			} else {
				resumeOnFocus = false;
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			adjustDucking(true);
			break;
		default:
			break;
		}
	}

	/** Attempt to request the audio focus. */
	final private boolean requestFocus() {
		Log.i(TAG, "Requesting audio focus");
		// Focus is requested for the music stream with a permanent gain.
		hasFocus =
				AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
		return hasFocus;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.media.MediaPlayer$OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(final MediaPlayer mp) {
		final MusicFile curSong = getCurrentFile();
		final Intent intent = new Intent("com.dradatro.android.music.SONG_COMPLETED");
		intent.putExtra("artist", "");
		intent.putExtra("title", "");
		intent.putExtra("albumArt", "");
		intent.putExtra("path", curSong == null ? "" : curSong.getPath());
		appContext.sendBroadcast(intent);
		// While a retry is pending, a completion must not move on to the next track.
		if (!retrying) {
			advance(false);
		}
	}

	/**
	 * Gradually lowers (ducks) or restores the playback volume.
	 * 
	 * @param duck
	 *            whether to duck the playback
	 */
	synchronized private void adjustDucking(final boolean duck) {
		// In this mode ducking means a real pause or resume instead of lowering the volume.
		if (focusLost) {
			if (duck) {
				this.pausePlayback(true);
			} else {
				this.resume();
			}
			return;
		}
		// The shared update handler is used, so removeCallbacks reaches the runnable posted by an
		// earlier call.
		final Handler handler = updateHandler;

		if (duckingState.equals(DuckingState.DUCKING) || duckingState.equals(DuckingState.DUCKED)) {
			if (!duck) {
				handler.removeCallbacks(volumeRunnable);
				// Steps of about 0.023 every 20 ms. Going from 0.3 to 1.0 takes about 30 steps,
				// roughly 0.6 s.
				duckStep = 0.7f / 30;
				duckingState = DuckingState.RESET_DUCKING;
			} else
				return;
		} else if (duckingState.equals(DuckingState.RESET_DUCKING) || duckingState.equals(DuckingState.NORMAL)) {
			if (duck) {
				handler.removeCallbacks(volumeRunnable);
				duckStep = -0.7f / 30;
				duckingState = DuckingState.DUCKING;
			} else
				return;
		}

		volumeRunnable = new VolumeRunnable(this, handler);
		try {
			handler.postDelayed(volumeRunnable, 20);
		} catch (final Exception e) {
			// If posting fails, the target volume is set at once: 0.3 while ducking, otherwise 1.
			handler.removeCallbacks(volumeRunnable);
			switch (duckingState) {
			case DUCKING:
				mediaPlayer.setVolume(0.3f, 0.3f);
				break;
			default:
				mediaPlayer.setVolume(1, 1);
				break;
			}
		}

	}

	/** Resets the playlist and starts play. */
	private void reloadPlaylist() {
		// A null list keeps the current playlist and restarts it at the current index, with a
		// minimum of 0.
		setPlaylist(null, Math.max(currentIndex, 0));
	}

	/**
	 * Plays the given file as a playlist of its own.
	 * 
	 * @param file
	 *            the file to play
	 */
	public final void playFile(final MusicFile file) {
		final List<MusicFile> list = new ArrayList<MusicFile>();
		list.add(file);
		setPlaylist(list, 0);
	}

	/**
	 * Sets the playlist and starts playback at the given index once the audio focus is held. A null list keeps the current
	 * playlist.
	 * 
	 * @param newList
	 *            the playlist to set
	 * @param newIndex
	 *            the index to start play in the playlist
	 */
	private void setPlaylist(final List<? extends MusicFile> newList, final int newIndex) {
		boolean sameFile = false;
		// check if also the same file is still playing
		if (newList != null && !newList.isEmpty() && newIndex < newList.size() && newIndex >= 0) {
			final MusicFile song = newList.get(newIndex);
			final MusicFile curSong = getCurrentFile();
			if (song != null && curSong != null) {
				if (song.equals(curSong) || song.getPath().equals(curSong.getPath())) {
					sameFile = true;
				}
			}
		}
		if (newList != null && !newList.equals(playlist)) {
			playlist.clear();
			playlist.addAll(newList);
		} else if (newList != null && newList.equals(playlist) && sameFile && mediaPlayer.isPlaying() && !playlist.isEmpty()) {
			// if is still playing, do nothing.
			return;
		}
		// request focus if we don't have it already
		if (hasFocus || requestFocus()) {
			currentIndex = newIndex;
			playCurrent();
		}
	}

	/**
	 * Stops the player and resets the current index.
	 */
	public final void stop() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		currentIndex = 0;
		savedSeekPosition = -1;
		// send broadcast
		Intent intent = new Intent("com.dradatro.android.music.STATE_CHANGED");
		intent.putExtra("state", 2);
		appContext.sendBroadcast(intent);
		if (playlist.isEmpty()) {
			sendSongChanged(null);
		} else {
			sendSongChanged(getCurrentFile());
		}
		updateHandler.removeMessages(HANDLER_UPDATE);
		// Gives up the focus, so the next play request has to ask for it again.
		audioManager.abandonAudioFocus(this);
		hasFocus = false;
		atEnd = false;
		paused = false;
	}

	/**
	 * Play the current song.
	 */
	void playCurrent() {

		if (playlist == null || playlist.isEmpty()) {
			return;
		}
		final int size = playlist.size();
		// The index is clamped into the playlist before use, and atEnd then restarts from the
		// first song.
		if (currentIndex >= size) {
			currentIndex = size - 1;
		}
		if (currentIndex < 0) {
			currentIndex = 0;
		}

		if (atEnd) {
			currentIndex = 0;
		}
		atEnd = false;
		paused = false;
		loading = true;
		updateHandler.removeMessages(HANDLER_UPDATE);

		if (playlist.size() > 0) {
			final MusicFile song = playlist.get(currentIndex);
			try {
				if (mediaPlayer == null) {
					initMediaPlayer();
				} else if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				// reset is needed before setDataSource, whatever state the player was in.
				mediaPlayer.reset();
				FileDescriptor fd;
				fd = song.getFileDescriptor();
				// A file that cannot be opened silently leaves the player reset, with loading
				// still true.
				if (fd == null) {
					return;
				}
				if (fd.valid()) {
					try {
						mediaPlayer.setDataSource(song.getFileDescriptor(), song.getOffset(), song.getLength());
					} catch (final IllegalArgumentException e) {
						onPlaybackFailed(song, e);
						e.printStackTrace();
						return;
					} catch (final SecurityException e) {
						onPlaybackFailed(song, e);
						e.printStackTrace();
						return;
					} catch (final IllegalStateException e) {
						onPlaybackFailed(song, e);
						e.printStackTrace();
						return;
					} catch (final IOException e) {
						onPlaybackFailed(song, e);
						e.printStackTrace();
						return;
					}
					// prepare runs synchronously on the calling thread. An IOException or
					// IllegalStateException from it goes to scheduleRetry.
					playbackFailed = false;
					mediaPlayer.prepare();
					mediaPlayer.start();
					retrying = false;
					sendSongChanged(song);

					Intent intent = new Intent("com.dradatro.android.music.STATE_CHANGED");
					intent.putExtra("state", 1);
					appContext.sendBroadcast(intent);

					updateHandler.sendEmptyMessageDelayed(HANDLER_UPDATE, updateInterval);
				} else {
					Log.e(TAG, "file is invalid! (" + song + ")");
				}
			} catch (final IllegalStateException e) {
				// The first failure schedules a single retry after 500 ms. A second one while
				// retrying marks the playback as failed.
				scheduleRetry(song, e);
				e.printStackTrace();
			} catch (final IOException e) {
				scheduleRetry(song, e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles a failed playback. Tries to playback the failed song again as long as we're not already retrying. If that fails, gives up.
	 * 
	 * @param song
	 *            the song
	 * @param e
	 *            the e
	 */
	private void scheduleRetry(final MusicFile song, final Exception e) {
		// check if retry already failed

		if (retrying) {
			onPlaybackFailed(song, e);
		}
		// else retry the playback later
		else {
			retrying = true;
			loading = false;
			// The retry is posted on the calling thread's looper.
			new Handler().postDelayed(new RetryRunnable(this), 500l);
		}
	}

	/**
	 * When playback has failed, the state remains paused, the playback-failed flag is set & the song change is broadcast.
	 * 
	 * @param song
	 * @param e
	 */
	private void onPlaybackFailed(final MusicFile song, final Exception e) {
		playbackFailed = true;
		// The pause counts as requested, so a later focus gain does not auto-resume a failed
		// track.
		this.pausePlayback(true);
		sendSongChanged(song);
		// Progress updates keep running after a failure, so the listeners still see state.
		updateHandler.sendEmptyMessageDelayed(HANDLER_UPDATE, updateInterval);
	}

	/**
	 * Seeks by the given offset in milliseconds.
	 * 
	 * 
	 * @param offset
	 *            the offset
	 */
	public final void seekBy(final int offset) {
		if (offset != 0) {
			final int position = mediaPlayer.getCurrentPosition() + offset;
			// Targets outside 0 to duration are ignored, not clamped.
			if (position <= mediaPlayer.getDuration() && position >= 0) {
				seekTo(position);
			}
		}
	}

	/**
	 * Seek to percent.
	 * 
	 * @param percent
	 *            the percent
	 */
	public final void seekToPercent(final int percent) {
		if (mediaPlayer != null) {
			// Integer division comes first. A 2,345 ms track at 50% gives 23 * 50 = 1150, not
			// 1172.
			seekTo(mediaPlayer.getDuration() / 100 * percent);
		}
	}

	/**
	 * Seek to.
	 * 
	 * @param position
	 *            the position
	 */
	public final void seekTo(final int position) {
		try {
			// While stopped, the position is only stored and gets applied on the next resume.
			if (mediaPlayer.isPlaying() || paused) {
				Log.i(TAG, "seek to");
				mediaPlayer.seekTo(position);
				sendProgressUpdate();
			} else {
				Log.i(TAG, "seek saved");
				savedSeekPosition = position;
			}
		} catch (Exception e) {
			Log.e(TAG, "seekToPosition exception", e);
		}
	}

	/**
	 * Pause.
	 */
	public final void pause() {
		pausePlayback(true);
	}

	/**
	 * Pauses the playback and broadcasts the new state.
	 * 
	 * @param requested
	 */
	private void pausePlayback(final boolean requested) {
		Log.i(TAG, "pause");
		paused = true;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		// Set to the argument as passed: true for pause(), false for a focus loss.
		pausedTransiently = requested;
		final Intent intent = new Intent("com.dradatro.android.music.STATE_CHANGED");
		intent.putExtra("state", 0);
		appContext.sendBroadcast(intent);
		updateHandler.removeMessages(HANDLER_UPDATE);
	}

	/**
	 * Resume.
	 */
	public final synchronized void resume() {
		Log.i(TAG, "resume");
		pausedTransiently = false;
		if (!paused) {
			playCurrent();
		} else {
			paused = false;
			if (playbackFailed) {
				// cannot resume when playback has failed.
				return;
			}
			// A position of 0 or less means nothing was loaded, so the whole playlist is reloaded
			// instead of started.
			if (mediaPlayer == null || mediaPlayer.getCurrentPosition() <= 0) {
				reloadPlaylist();
				return;
			}
			if (!mediaPlayer.isPlaying()) {
				if (!atEnd) {
					if (hasFocus || requestFocus()) {
						// seek to saved position first.
						if (savedSeekPosition != -1) {
							mediaPlayer.seekTo(savedSeekPosition);
							savedSeekPosition = -1;
						}
						mediaPlayer.start();
						final Intent intent = new Intent("com.dradatro.android.music.STATE_CHANGED");
						intent.putExtra("state", 1);
						appContext.sendBroadcast(intent);
						updateHandler.sendEmptyMessageDelayed(HANDLER_UPDATE, updateInterval);
					}
				} else {
					atEnd = false;
					currentIndex = 0;
					this.reloadPlaylist();
				}
			}
		}
	}

	/**
	 * Skips to the next song, wrapping around at the end of the playlist.
	 * 
	 */
	public final void next() {
		advance(true);
	}

	/**
	 * Advance to the next song.
	 * 
	 * @param skipRepeat
	 *            whether to always move on to the next song, wrapping around at the end of the playlist.
	 */
	private void advance(final boolean skipRepeat) {
		// request audio focus if we don't have it yet
		if (hasFocus || requestFocus()) {
			if (playlist.isEmpty()) {
				stop();
			}
			// An explicit next always wraps around like repeat-all, ignoring the chosen mode.
			final RepeatMode mode = skipRepeat ? RepeatMode.all : repeatMode;
			switch (mode) {
			case off:
				if (!playbackFailed) {
					currentIndex++;
					// With repeat off, the last track stays selected and atEnd is set, so the next
					// resume starts from the beginning.
					if (currentIndex == playlist.size()) {
						atEnd = true;
						currentIndex = playlist.size() - 1;
						this.pausePlayback(true);
					} else {
						atEnd = false;
						playCurrent();
					}
				}
				break;
			case all:
				if (atEnd) {
					// From the end, the increment below lands on index 0.
					currentIndex = -1;
				}
				atEnd = false;
				currentIndex++;
				if (currentIndex == playlist.size()) {
					currentIndex = 0;
				}
				if (playlist.size() > 0) {
					playCurrent();
				}
				break;
			case song:
				atEnd = false;
				playCurrent();
				break;
			}
		}
	}

	/**
	 * Skips to the previous song. Restarts the current song instead if it has been playing for longer than 5 seconds.
	 */
	public final void previous(boolean isHeadsetCommand) {
		if (hasFocus || requestFocus()) {

			// After more than 5 s, previous restarts the current song instead of going back.
			if (mediaPlayer != null && mediaPlayer.getCurrentPosition() > 5000 && !playbackFailed && !atEnd) {
				this.playCurrent();
			} else {
				currentIndex--;
				if (atEnd) {
					currentIndex = playlist.size() - 1;
					atEnd = false;
				}
				// Wraps from the first song to the last.
				if (currentIndex == -1) {
					currentIndex += playlist.size();
				}
				this.playCurrent();
			}
		}
	}

	/**
	 * Gets the duration, loading the current song if it is neither playing nor paused.
	 */
	public final int getDuration() {
		if (mediaPlayer != null) {
			// Loads the current file only to read its duration. This resets the media player as a
			// side effect.
			if (!isPlaying() && !paused) {
				mediaPlayer.reset();
				final MusicFile currentFile = getCurrentFile();
				if (currentFile == null || currentFile.getFileDescriptor() == null) {
					return -1;
				}
				if (currentFile.getFileDescriptor().valid()) {
					try {
						mediaPlayer.setDataSource(currentFile.getFileDescriptor(), currentFile.getOffset(), currentFile.getLength());
						mediaPlayer.prepare();
					} catch (final IllegalArgumentException e) {
						e.printStackTrace();
						return -1;
					} catch (final IllegalStateException e) {
						e.printStackTrace();
						return -1;
					} catch (final IOException e) {
						e.printStackTrace();
						return -1;
					}
				} else {
					Log.e(TAG, "file is invalid! (" + currentFile + ")");
					return -1;
				}
			}
			return mediaPlayer.getDuration();
		} else {
			return 0;
		}
	}

	/**
	 * Gets the current position.
	 * 
	 * @return the current position
	 */
	public final int getCurrentPosition() {
		// Returns 0 when stopped, even if a seek position is saved.
		if (mediaPlayer == null || !mediaPlayer.isPlaying() && !paused) {
			return 0;
		}
		try {
			return mediaPlayer.getCurrentPosition();
		} catch (final Exception e) {
			Log.e(TAG, "getCurrentPlayPosition exception", e);
			return 0;
		}
	}

	/**
	 * Gets the current song.
	 * 
	 * @return the current song
	 */
	private MusicFile getCurrentFile() {
		if (currentIndex < 0 || currentIndex >= playlist.size()) {
			return null;
		}
		if (!playlist.isEmpty()) {
			return playlist.get(currentIndex);
		}

		return null;
	}

	/**
	 * Checks for playback.
	 * 
	 * @return true, if playback
	 */
	public final boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	/**
	 * Notifies the listeners about the new song.
	 * 
	 * @param song
	 */
	private void sendSongChanged(final MusicFile song) {
		// notification of new song
		final Intent intent = new Intent("com.dradatro.android.music.SONG_CHANGED");
		intent.putExtra("artist", "");
		intent.putExtra("title", "");
		intent.putExtra("albumArt", "");
		intent.putExtra("path", song == null ? "" : song.getPath());
		appContext.sendBroadcast(intent);
	}

	/**
	 * Periodically broadcasts the playback progress while playing.
	 */
	private final class UpdateHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {

			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				sendProgressUpdate();
			}
			// Re-posts itself unconditionally. Only removeMessages stops the loop.
			sendEmptyMessageDelayed(HANDLER_UPDATE, updateInterval);
		}
	}

	/**
	 * Callback executed when playback encounters an error. Logs the error and marks it as handled.
	 */
	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		Log.i("Test", "on error" + what + " " + extra);
		onPlaybackFailed(getCurrentFile(), new IOException("what=" + what + " extra=" + extra));
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion for it.
		return true;
	}

	/**
	 * Sends an update about the current progress.
	 */
	private final void sendProgressUpdate() {
		int position = 0;
		int duration = 0;
		float progress = 0f;
		Intent intent;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			position = mediaPlayer.getCurrentPosition();
			duration = mediaPlayer.getDuration();
			// A duration of 0 would give NaN or infinity here.
			progress = position / (float) duration;
		}
		intent = new Intent("com.dradatro.android.music.PROGRESS_CHANGED");
		intent.putExtra("currentPosition", position);
		intent.putExtra("duration", duration);
		intent.putExtra("progress", progress);
		appContext.sendBroadcast(intent);
	}

	/** The runnable which is used to update the volume on the current playback. */
	private Runnable volumeRunnable;

	/**
	 * A {@link BroadcastReceiver} that controls the playback on media button presses.
	 */
	public static final class RemoteAudioControlReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			final MusicPlayer player = mediaButtonPlayer;
			// No player has registered when the system starts the app again for a key.
			if (player != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
				KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				// Only key-down acts, so one press does not trigger twice.
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return;
				}
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_MEDIA_NEXT: {
					player.next();
					break;
				}
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
					player.previous(false);
					break;
				}
				case KeyEvent.KEYCODE_MEDIA_STOP: {
					if (player.isPlaying()) {
						player.stop();
					}
					break;
				}
				case KeyEvent.KEYCODE_MEDIA_PLAY: {
					if (!player.isPlaying()) {
						player.resume();
					}
					break;
				}
				case KeyEvent.KEYCODE_MEDIA_PAUSE: {
					if (player.isPlaying()) {
						player.pause();
					}
					break;
				}
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
					if (player.isPlaying()) {
						player.pause();
					} else {
						player.resume();
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}
}
