/*
 * Shows playback controls for a separate music app and mirrors that app's state by listening for
 * its broadcasts. Commands go out as integer codes in a service intent aimed at the app's package;
 * they come from button taps, from repeated sends during long presses, and from lifecycle points.
 * Updates come back through a receiver that is registered in onAttach and unregistered in
 * onDetach, and that rewrites the artist, title, album art, progress and play/pause views. When
 * the app isn't installed, onResume swaps the controls for another panel. The album art string and
 * the visibility flag live in fields, so they outlive a rebuilt view.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.view.ThinProgressView;
import com.dradatro.android.common.ui.view.popup.Popup;
import com.dradatro.android.common.ui.view.popup.PopupActionListener;
import com.dradatro.android.common.ui.view.popup.PopupItem;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.PowerSongNavigation;
import com.dradatro.android.util.SessionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MusicControlFragment extends BaseFragment {

    private static final String TAG = "MusicControlFragment";
    private ImageView background;
    private View rootMusicControls;
    private View rootDradatroMusic;
    private TextView artist;
    private TextView title;
    private ImageView musicPlayerLink;
    private ImageView prev;
    private ImageView play;
    private ImageView pause;
    private ImageView next;
    private TextView currentPosition;
    private ThinProgressView progress;
    private TextView duration;
    private SimpleDateFormat timeFormat;
    /**
     * The last album art string loaded into background; the empty string means the placeholder
     * drawable is showing. It outlives the views so that onResume can restore the image.
     */
    private String currentAlbumArt = "";
    /**
     * Mirrors the last setUserVisibleHint value, so onStart can reapply the marquee state once the
     * title view exists.
     */
    private boolean isVisibleToUser = false;
    /**
     * Written by the touch listeners on the main thread and read by the long-press threads;
     * volatile makes each write visible to their loops.
     */
    protected volatile boolean isNextClicked;//to handle long press view
    protected volatile boolean isPrevClicked;
    /**
     * Runs on the main thread for each broadcast. The null check on background skips broadcasts
     * that arrive after onAttach has registered the receiver but before onCreateView has found the
     * views and created timeFormat.
     */
    private final BroadcastReceiver musicReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (background == null) {
                return;
            }

            String action = intent.getAction();

            if (action.equals("com.dradatro.android.music.SONG_CHANGED")) {
                artist.setText(intent.getStringExtra("artist"));
                title.setText(intent.getStringExtra("title"));
                String albumArt = intent.getStringExtra("albumArt");
                // A new non-empty string that differs from the current one is loaded with Glide,
                // so a repeated SONG_CHANGED doesn't reload the image. For example, current "a"
                // with new "a" skips both branches. Current "a" with new "" falls to the else
                // branch and shows the placeholder. Current "" with new "" does nothing.
                if (albumArt != null && !albumArt.equals("") && !albumArt.equals(currentAlbumArt)) {
                    currentAlbumArt = albumArt;
                    Glide.with(MusicControlFragment.this).load(intent.getStringExtra("albumArt")).into(background);
                } else if (albumArt == null || (albumArt.equals("") && !albumArt.equals(currentAlbumArt))) {
                    currentAlbumArt = "";
                    background.setImageResource(R.drawable.splash_blurred_small);
                }
            }

            if (action.equals("com.dradatro.android.music.PROGRESS_CHANGED")) {
                // Progress broadcasts are ignored unless the fragment is both resumed and marked
                // visible, so an off-screen page doesn't redraw on every update.
                if (!MusicControlFragment.this.isResumed() || !MusicControlFragment.this.getUserVisibleHint()) {
                    return;
                }
                // Millisecond values become Dates formatted as mm:ss, so 125000 shows as 02:05.
                // Hours are dropped, so 3725000 also shows as 02:05. A missing extra reads as 0
                // and shows 00:00.
                currentPosition.setText(timeFormat.format(new Date(intent.getIntExtra("currentPosition", 0))));
                progress.setProgress(intent.getFloatExtra("progress", 0f));
                duration.setText(timeFormat.format(new Date(intent.getIntExtra("duration", 0))));
            }

            if (action.equals("com.dradatro.android.music.STATE_CHANGED")) {
                // A missing state extra counts as 0. States 0 and 2 show play, 1 shows pause, and
                // 2 also zeroes the position, bar and duration; any other value leaves the views
                // unchanged.
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    play.setVisibility(View.VISIBLE);
                    pause.setVisibility(View.GONE);
                } else if (state == 1) {
                    play.setVisibility(View.GONE);
                    pause.setVisibility(View.VISIBLE);
                } else if (state == 2) {
                    play.setVisibility(View.VISIBLE);
                    pause.setVisibility(View.GONE);
                    currentPosition.setText(timeFormat.format(new Date(0)));
                    progress.setProgress(0f);
                    duration.setText(timeFormat.format(new Date(0)));
                }
            }
        }
    };
    private boolean isFirstTitleLayoutChange = true;

    public static MusicControlFragment newInstance() {
        return new MusicControlFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered in onAttach rather than onCreateView, so the receiver outlives the view and
        // depends on the background null check. The matching unregister in onDetach keeps the
        // activity from leaking it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dradatro.android.music.SONG_CHANGED");
        filter.addAction("com.dradatro.android.music.PROGRESS_CHANGED");
        filter.addAction("com.dradatro.android.music.STATE_CHANGED");
        filter.addAction("com.dradatro.android.music.SHUFFLE_STATE_CHANGED");
        getActivity().registerReceiver(musicReceiver, filter);
        // Code 15 goes to the service as soon as the fragment attaches, before any view exists.
        sendMusicPlayerAction(15);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(musicReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_music_control, container, false);

        background = (ImageView) root.findViewById(R.id.fragment_music_control_background);

        rootDradatroMusic = root.findViewById(R.id.fragment_music_control_dradatro_music);
        rootMusicControls = root.findViewById(R.id.fragment_music_control_controls);

        artist = (TextView) root.findViewById(R.id.fragment_music_control_artist);
        title = (TextView) root.findViewById(R.id.fragment_music_control_title);
        musicPlayerLink = (ImageView) root.findViewById(R.id.fragment_music_control_start_player);

        prev = (ImageView) root.findViewById(R.id.fragment_music_control_prev);
        play = (ImageView) root.findViewById(R.id.fragment_music_control_play);
        pause = (ImageView) root.findViewById(R.id.fragment_music_control_pause);
        next = (ImageView) root.findViewById(R.id.fragment_music_control_next);

        currentPosition = (TextView) root.findViewById(R.id.fragment_music_control_current_position);
        progress = (ThinProgressView) root.findViewById(R.id.fragment_music_control_progress);
        duration = (TextView) root.findViewById(R.id.fragment_music_control_duration);

        // An opaque white fill over a white track at 0x66 alpha, about 40 percent.
        progress.setProgressColor(0xFFFFFFFF);
        progress.setEmptyColor(0x66FFFFFF);

        // Each item is added with an Integer tag that comes back as clickedView. Tag 0 opens the
        // playlist picker into the root container, tag 1 starts the music app's launch intent from
        // the package manager, and any other tag is ignored.
        final Popup musicPopup = new Popup.Builder(getActivity())
                                .setAnchorView(musicPlayerLink)
                                .setActionListener(new PopupActionListener() {
                                    @Override
                                    public void onPopupActionSelected(int id, Object clickedView, PopupItem item) {
                                        // The cast depends on addItem below passing Integer tags.
                                        Integer itemID = (Integer) clickedView;
                                        if (itemID == 0)
                                            PowerSongNavigation.showPlaylistPicker(getActivity(), R.id.fragment_music_control_root);
                                        else if (itemID == 1) {
                                            PackageManager manager = getActivity().getPackageManager();
                                            Intent intent = manager.getLaunchIntentForPackage("com.dradatro.android.music");
                                            startActivity(intent);
                                        }
                                    }
                                }).build();
        musicPopup.addItem(getString(R.string.select_playlist), 0);
        musicPopup.addItem(getString(R.string.go_to_player), 1);

        musicPlayerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPopup.show();
            }
        });
        prev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMusicPlayerAction(1);
            }
        });

        // On a long press, a background thread sends code 18 every 500 ms until the touch listener
        // clears isPrevClicked on release or cancel. Returning true consumes the press, so the
        // release doesn't also fire the click's code 1. For example, released 1.2 s after the long
        // press fires, it sends at 0, 0.5 and 1.0 s and exits at the 1.5 s check.
        prev.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (isPrevClicked) {
                            sendMusicPlayerAction(18);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, TAG).start();
                return true;
            }
        });

        // Tracks whether the finger is still down. Returning false lets the view keep handling the
        // event, so the click and long-click listeners still fire.
        prev.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isPrevClicked = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        //fall-through
                    case MotionEvent.ACTION_CANCEL:
                        isPrevClicked = false;
                        break;
                }
                return false;
            }
        });

        // Play and pause both send code 2; which of the two buttons is visible is decided only by
        // STATE_CHANGED broadcasts.
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMusicPlayerAction(2);
            }
        });

        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMusicPlayerAction(2);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMusicPlayerAction(0);
            }
        });

        // Same pattern as prev, sending code 17 while isNextClicked stays true.
        next.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (isNextClicked) {
                            sendMusicPlayerAction(17);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, TAG).start();
                return true;
            }
        });

        next.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isNextClicked = true;
                        break;
                    // UP and CANCEL both clear the flag; falling into the empty default has no
                    // effect.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isNextClicked = false;
                    default:
                }
                return false;
            }
        });

        // Created here, which is why the receiver must not format anything before the view exists.
        // UTC keeps a Date of N milliseconds from shifting by the device's offset, so 0 formats as
        // 00:00 in every zone.
        timeFormat = new SimpleDateFormat("mm:ss", getResources().getConfiguration().locale);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        root.findViewById(R.id.fragment_music_control_dradatro_music_other).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SessionUtils.launchMusicPlayer(getActivity());
            }
        });

        root.findViewById(R.id.fragment_music_control_dradatro_music_download).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PowerSongNavigation.openMusicAppInStore(getActivity());
            }
        });

        ImageView dradatroMusicIconView = (ImageView) root.findViewById(R.id.fragment_music_control_dradatro_music_icon);
        // On screens with density at most 1.5, the icon is forced to 60 dp wide in pixels: 90 px
        // at 1.5 and 60 px at 1.0. Denser screens keep the layout's width.
        if (getResources().getDisplayMetrics().density <= 1.5f) {
            ViewGroup.LayoutParams iconLayoutParams = dradatroMusicIconView.getLayoutParams();
            iconLayoutParams.width = (int) (60 * getResources().getDisplayMetrics().density);
            dradatroMusicIconView.setLayoutParams(iconLayoutParams);
        }
        dradatroMusicIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PowerSongNavigation.openMusicAppInStore(getActivity());
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on every resume, so installing or removing the app while away switches between
        // the controls and the other panel.
        if (CommonUtils.isPackageInstalled(getActivity(), "com.dradatro.android.music")) {
            rootDradatroMusic.setVisibility(View.GONE);
            rootMusicControls.setVisibility(View.VISIBLE);
        } else {
            rootDradatroMusic.setVisibility(View.VISIBLE);
            rootMusicControls.setVisibility(View.GONE);
        }

        // Code 16 is sent on every resume, in addition to the code 15 sent at attach.
        sendMusicPlayerAction(16);

        // Restores the art from currentAlbumArt because a rebuilt view starts with the layout's
        // image; an empty value shows the placeholder.
        if (currentAlbumArt == null || (currentAlbumArt != null && currentAlbumArt.equals("")))
            background.setImageResource(R.drawable.splash_blurred_small);
        else {
            Glide.with(MusicControlFragment.this).load(currentAlbumArt).into(background);
        }
    }

    /**
     * Can be called before onCreateView, while title is still null. That is why the flag is stored
     * here and reapplied in onStart.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        setEnableMarquee(isVisibleToUser);
    }

    private void setEnableMarquee(boolean enabled) {
        // runs the title marquee only while the fragment is visible to the user
        if (title != null) {
            title.setSelected(enabled);
            title.setEnabled(enabled);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setEnableMarquee(isVisibleToUser);
    }

    /**
     * Stops the marquee whenever the fragment stops, whatever the visibility hint says; onStart
     * restores it from the stored flag.
     */
    @Override
    public void onStop() {
        super.onStop();
        setEnableMarquee(false);
    }

    /**
     * Setting the package makes the service intent explicit, which Android requires for
     * startService on newer releases; the receiving service decides what each code does. It reads
     * getActivity(), so it needs the fragment attached, including when called from the long-press
     * threads.
     */
    private void sendMusicPlayerAction(int action) {
        Intent serviceIntent = new Intent("com.dradatro.musicplayer.control");
        serviceIntent.setPackage("com.dradatro.android.music");
        serviceIntent.putExtra("action", action);
        getActivity().startService(serviceIntent);
    }
}
