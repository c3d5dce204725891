/*
 * Runs the story-run control panel: it binds the layout, blurs the story image into the
 * background, and listens on EventBus for session status and dashboard data to update elapsed
 * time, progress and the prev/next buttons. User input reaches StoryPlayer in three ways: dragging
 * the progress bar seeks to a percentage, tapping prev/next jumps 15 seconds, and holding a button
 * repeats that jump through PressedSeekListener. currentState stays NOT_STARTED until a Running
 * status arrives; after that, every dashboard update recomputes it. The completion flag is set
 * when progress hits 100 and cleared by a backward jump or a percentage seek.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.ui.helpers.BlurHelper;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.events.bolt.DashboardDataChangedEvent;
import com.dradatro.android.events.bolt.SessionStatusChangedEvent;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.layout.StoryRunProgressView;
import com.dradatro.android.music.StoryPlayer;
import com.dradatro.android.music.player.Song;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.StoryRunHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoryRunningControlFragment extends Fragment {

    /**
     * NOT_STARTED blocks the recomputation in updateStoryRunState. STARTED only marks that the
     * session is running, and setPrevNextControls leaves the buttons as they are for it.
     */
    private enum StoryRunState {
        NOT_STARTED,
        STARTED,
        PLAYING,
        NOT_REWINDABLE,
        NOT_FORWARDABLE
    }

    /**
     * Seek step in milliseconds (15 seconds). It is used for the button jumps and for the
     * thresholds in updateStoryRunState.
     */
    private static final int STORY_RUNNING_SEEK_JUMP = 15_000;

    @Bind(R.id.fragment_story_running_control_background)
    protected ImageView background;

    @Bind(R.id.fragment_story_running_control_current_position)
    protected TextView currentPosition;

    @Bind(R.id.fragment_story_running_control_progress)
    protected StoryRunProgressView progress;

    @Bind(R.id.fragment_story_running_control_title)
    protected TextView title;

    @Bind(R.id.fragment_story_running_control_tick)
    protected ColoredImageView runCompleted;

    @Bind(R.id.fragment_story_running_control_next)
    protected ColoredImageView next;

    @Bind(R.id.fragment_story_running_control_prev)
    protected ColoredImageView prev;

    private CurrentSessionModel sessionModel;
    private StoryRunState currentState;
    /**
     * Holds the previous state, so the buttons are repainted only when the state changes.
     */
    private StoryRunState lastState;
    /**
     * Created in onCreateView and exposed through getForwardSeek and getRewindSeek, so they are
     * null before the view exists.
     */
    private PressedSeekListener forwardSeek;
    private PressedSeekListener rewindSeek;
    protected boolean isPrevClicked;
    protected boolean isNextClicked;
    /**
     * Mirrors the tick icon's visibility. setStoryRunCompleted is the only place that changes it.
     */
    private boolean storyRunCompleted;

    /** Blurs the story image off the main thread and fades it into the background view. */
    private class BlurBitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        private final Bitmap bitmap;
        private final ImageView imageView;
        private BlurHelper blur;

        public BlurBitmapAsyncTask(Bitmap bitmap, ImageView imageView) {
            this.bitmap = bitmap;
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // BlurHelper is built here on the UI thread from the activity. doInBackground returns
            // null if this or the decoded bitmap is missing.
            blur = new BlurHelper(getActivity());
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (bitmap == null || blur == null) {
                return null;
            }
            final Bitmap bluredBitmap = blur.blur(bitmap, 10);
            // The source bitmap is recycled once the blurred copy exists, so it must not be used
            // after the task runs.
            bitmap.recycle();
            return bluredBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result leaves the background as it was.
            if (bitmap != null) {
                setImageBitmapWithFade(imageView, bitmap);
            }
        }

        private void setImageBitmapWithFade(ImageView view, final Bitmap bitmap) {
            final Resources resources = view.getResources();
            setImageDrawableWithFade(view, new BitmapDrawable(resources, bitmap));
        }

        private void setImageDrawableWithFade(ImageView imageView, Drawable newImage) {
            Drawable currentImage = imageView.getDrawable();
            // An existing drawable is cross-faded into the new one over 250 ms. With nothing shown
            // yet, the new image is set directly.
            if (currentImage != null) {
                final Drawable[] layers = new Drawable[2];
                layers[0] = currentImage;
                layers[1] = newImage;
                final TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                transitionDrawable.setCrossFadeEnabled(true);
                imageView.setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(250);
            } else {
                imageView.setImageDrawable(newImage);
            }
        }
    }

    public static StoryRunningControlFragment newInstance() {
        return new StoryRunningControlFragment();
    }

    public StoryRunningControlFragment() {
        currentState = StoryRunState.NOT_STARTED;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart means the sticky handlers get the latest status and dashboard
        // events each time the fragment starts. Events posted after onStop are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Sends action code 15 to the music player service on attach and code 16 on resume.
        // getActivity must be non-null here.
        sendMusicPlayerAction(15);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        sendMusicPlayerAction(16);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_story_running_control, container, false);
        ButterKnife.bind(this, view);

        // Singleton session model shared with the event handlers and seek methods.
        sessionModel = CurrentSessionModel.getInstance();

        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Calls to setProgress from dashboard updates also fire this
                // listener and must not loop back into the player.
                if (fromUser) {
                    storyRunSeek(progress);
                }
            }
        });

        title.setText(sessionModel.tagText.get());
        // The story image resource is chosen from the session's title text. It is decoded on the
        // main thread and handed to the blur task.
        final Bitmap storyImage = BitmapFactory.decodeResource(getResources(), StoryRunHelper.getStoryImageResId(getActivity(), sessionModel.titleText.get()));
        new BlurBitmapAsyncTask(storyImage, background).execute();

        // The controls start disabled and grey. The Running status enables the progress bar, and
        // setPrevNextControls enables prev/next once the state changes.
        progress.setEnabled(false);
        next.setFillColor(getResources().getColor(R.color.text_color_secondary));
        prev.setFillColor(getResources().getColor(R.color.text_color_secondary));
        next.setEnabled(false);
        prev.setEnabled(false);

        forwardSeek = new PressedSeekListener(true);
        rewindSeek = new PressedSeekListener(false);

        // The touch listeners return false, so the @OnClick handlers still fire. A tap gives one
        // jump, and a hold longer than 300 ms adds repeated jumps.
        next.setOnTouchListener(forwardSeek);
        prev.setOnTouchListener(rewindSeek);

        return view;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @OnClick(R.id.fragment_story_running_control_prev)
    public void onPrevClick() {
        seekStoryRun(-STORY_RUNNING_SEEK_JUMP);
    }

    @OnClick(R.id.fragment_story_running_control_next)
    public void onNextClick() {
        seekStoryRun(STORY_RUNNING_SEEK_JUMP);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final SessionStatusChangedEvent event) {
        // Only Running changes anything. Every other status leaves the state and controls
        // unchanged.
        switch (event.getStatus()) {
            case Running:
                currentState = StoryRunState.STARTED;
                progress.setEnabled(true);
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final DashboardDataChangedEvent event) {
        // Skips events that arrive while the fragment is detached, since the resource and view
        // calls below need an activity.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // timeSpan is in milliseconds and is divided down to seconds. For example, 75_000 becomes
        // 75 and shows as "01:15".
        currentPosition.setText(DateUtils.formatElapsedTime(sessionModel.timeSpan.get() / 1_000));
        progress.setProgress(sessionModel.progressPercent.get());

        // Before a Running status, prev/next stay disabled.
        if (currentState != StoryRunState.NOT_STARTED) {
            updateStoryRunState();
        }

        // Only an exact 100 marks completion. Every later update at 100 calls setStoryRunCompleted
        // again, which asks the parent pager to update again.
        if (sessionModel.progressPercent.get() == 100) {
            setStoryRunCompleted(true);
        }
    }

    private void updateStoryRunState() {
        lastState = currentState;
        // The first matching branch wins. timeSpan 10_000 is below 15_000, giving NOT_FORWARDABLE
        // (next disabled, prev enabled). With startTimestamp 600_000 and timeSpan 590_000, 590_000
        // > 585_000 gives NOT_REWINDABLE. Otherwise the state is PLAYING.
        if (sessionModel.timeSpan.get() < STORY_RUNNING_SEEK_JUMP) {
            currentState = StoryRunState.NOT_FORWARDABLE;
        }
        else if (sessionModel.timeSpan.get() > sessionModel.startTimestamp.get() - STORY_RUNNING_SEEK_JUMP) {
            currentState = StoryRunState.NOT_REWINDABLE;
        }
        else {
            currentState = StoryRunState.PLAYING;
        }
        if (currentState != lastState) {
            setPrevNextControls();
        }
    }

    private void sendMusicPlayerAction(final int action) {
        // Setting the package makes this an explicit service intent aimed at the music player app.
        final Intent intent = new Intent("com.dradatro.musicplayer.control");
        intent.setPackage("com.dradatro.android.music");
        intent.putExtra("action", action);
        getActivity().startService(intent);
    }

    private void seekStoryRun(final int relativeMs) {
        // While paused, every jump is ignored, including repeats from a held button; those keep
        // being scheduled but do nothing.
        if (sessionModel.isPaused()) {
            /* do not seek if session is paused */
            return;
        }
        // Only a backward jump clears completion. A forward jump leaves the tick shown.
        if (relativeMs < 0 && storyRunCompleted) {
            setStoryRunCompleted(false);
        }
        final StoryPlayer player = StoryPlayer.getInstance(getActivity());
        player.seekBy(relativeMs);
        // A stopped player is resumed after the jump, so tapping prev/next also restarts playback.
        if (!player.isPlaying()) {
            player.resume();
        }
    }

    private void storyRunSeek(final int percent) {
        // Seeking is ignored while sessionCount is zero or the session is paused.
        if (sessionModel.sessionCount.get() == 0 || sessionModel.isPaused()) {
            /* do not seek if session is not started or paused */
            return;
        }
        if (storyRunCompleted) {
            setStoryRunCompleted(false);
        }
        final StoryPlayer player = StoryPlayer.getInstance(getActivity());
        // A player that isn't playing first starts the story named by noteText, so the percentage
        // seek applies to that story.
        if (!player.isPlaying()) {
            player.playStory(new Song(sessionModel.noteText.get()));
        }
        player.seekToPercent(percent);
    }

    public PressedSeekListener getForwardSeek() {
        return forwardSeek;
    }

    public PressedSeekListener getRewindSeek() {
        return rewindSeek;
    }

    private void setStoryRunCompleted(final boolean done) {
        storyRunCompleted = done;
        if (done) {
            // On completion the parent BoltSessionFragment, if there is one, is asked to update
            // its pager.
            final Fragment parent = getParentFragment();
            if (parent instanceof BoltSessionFragment) {
                ((BoltSessionFragment) parent).updatePager();
            }
        }
        // While done, the tick replaces the elapsed-time text.
        runCompleted.setVisibility(done ? View.VISIBLE : View.GONE);
        currentPosition.setVisibility(done ? View.GONE : View.VISIBLE);
        if (done) {
            progress.setProgress(100);
            // getResources throws when the fragment is detached, so the finished drawable is
            // applied only while it is added.
            if (isAdded()) {
                progress.setProgressDrawable(getResources().getDrawable(R.drawable.storyrun_progressbar_finished));
            }
        }
    }

    private void setPrevNextControls() {
        // NOT_STARTED and STARTED match no case, so they leave the buttons untouched.
        switch (currentState) {
            case PLAYING:
                next.setFillColor(getResources().getColor(R.color.text_color_primary_enabled));
                prev.setFillColor(getResources().getColor(R.color.text_color_primary_enabled));
                next.setEnabled(true);
                prev.setEnabled(true);
                break;
            case NOT_REWINDABLE:
                prev.setFillColor(getResources().getColor(R.color.text_color_secondary));
                next.setFillColor(getResources().getColor(R.color.text_color_primary_enabled));
                prev.setEnabled(false);
                next.setEnabled(true);
                break;
            case NOT_FORWARDABLE:
                next.setFillColor(getResources().getColor(R.color.text_color_secondary));
                prev.setFillColor(getResources().getColor(R.color.text_color_primary_enabled));
                next.setEnabled(false);
                prev.setEnabled(true);
                break;
        }
    }

    /** Keeps seeking in steps while the button is held down. */
    public class PressedSeekListener implements View.OnTouchListener {

        /**
         * Milliseconds both before the first repeat and between later repeats.
         */
        private static final int JUMP_DELAY = 300;

        private boolean forward;
        private Handler pressedHandler;

        Runnable seekRunnable = new Runnable() {

            @Override
            public void run() {
                // The next run is posted before seeking, so the loop continues even when
                // seekStoryRun returns early. Only stopSeek ends it.
                pressedHandler.postDelayed(this, JUMP_DELAY);
                seekStoryRun((forward ? 1 : -1) * STORY_RUNNING_SEEK_JUMP);
            }
        };

        public PressedSeekListener(boolean forward) {
            this.forward = forward;
        }

        @Override
        public boolean onTouch(View clicked, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startSeek();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopSeek();
                    break;
            }
            return false;
        }

        public void startSeek() {
            // pressedHandler doubles as the "held" flag, so a second ACTION_DOWN during a hold
            // does not start a second loop.
            if (pressedHandler != null) {
                return;
            }
            pressedHandler = new Handler();
            pressedHandler.postDelayed(seekRunnable, JUMP_DELAY);
        }

        public void stopSeek() {
            if (pressedHandler == null) {
                return;
            }
            // Removing the one pending run ends the loop, because the runnable re-posts itself
            // only when it runs.
            pressedHandler.removeCallbacks(seekRunnable);
            pressedHandler = null;
        }
    }
}
