/*
 * Shows a preview of one selected session on a tablet: a header with date, sport icon, duration,
 * distance and workout, a footer, an action bar, and a child map that draws the GPS trace with
 * distance markers and an optional colored-trace legend. Session slot, summary and data arrive as
 * sticky main-thread EventBus events between onStart and onStop. The slot sets selectedSessionId,
 * the summary fills the header, and the data loads the trace once per selection. After loading,
 * both maps zoom to the trace. The preview map's first camera change then schedules a snapshot
 * from the externally set map, and that snapshot replaces the live preview map. hideControls and
 * restoreLayout switch between that snapshot and an interactive fullscreen map through posted
 * delays and animation ends, while the map type and colored-trace option are kept in the general
 * settings.
 */
package com.dradatro.android.tablet.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.view.popup.Popup;
import com.dradatro.android.common.ui.view.popup.PopupActionListener;
import com.dradatro.android.common.ui.view.popup.PopupItem;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.ColoredTraceInfo;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.events.ui.DownloadModeChangedEvent;
import com.dradatro.android.map.SplitTraceColorizer;
import com.dradatro.android.map.TraceColorizer;
import com.dradatro.android.layout.GradientView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.tablet.model.SessionSlot;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.NetworkUtil2;
import com.dradatro.android.util.UpsellConfig;
import com.dradatro.android.util.WorkoutUiHelper;
import com.dradatro.android.util.SessionUtils;
import com.dradatro.android.util.upsell.PremiumFeature;
import com.dradatro.android.util.upsell.UpsellManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionPreviewFragment extends Fragment implements GoogleMap.OnCameraChangeListener {
    /**
     * One accelerate-decelerate interpolator is shared by every slide animator in this class, each
     * of which runs for 350 ms.
     */
    private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * The item id is the UpsellConfig.MapType enum added in setupMapTypeMenu, so it is cast back.
     * Its id is stored in the general settings before the preview map updates its type.
     */
    private final PopupActionListener mapModeListener = new PopupActionListener() {

        public void onPopupActionSelected(int groupId, Object id, PopupItem item) {
            UpsellConfig.MapType mapType = (UpsellConfig.MapType) id;
            SettingsManager.getGeneralSettings().selectedMapType.set(mapType.getId());
            previewMapFragment.updateMapType();
        }
    };
    /**
     * Taken from the parent fragment or the activity in onAttach; null when neither implements the
     * interface, so each use checks it first.
     */
    private SessionPreviewCallbacks callbacks;
    @Bind({R.id.fragment_session_preview_action_colored_trace})
    protected ImageView actionColoredTrace;
    @Bind({R.id.fragment_session_preview_action_distance_marker})
    protected ImageView actionDistanceMarker;
    @Bind({R.id.fragment_session_preview_action_download})
    protected ImageView actionDownload;
    @Bind({R.id.fragment_session_preview_action_expand})
    protected ImageView actionExpand;
    @Bind({R.id.fragment_session_preview_action_fit_to_trace})
    protected ImageView actionFitToTrace;
    @Bind({R.id.fragment_session_preview_action_map_type})
    protected ImageView actionMapType;
    @Bind({R.id.fragment_session_preview_action_share})
    protected ImageView actionShare;
    @Bind({R.id.fragment_session_preview_actions})
    protected View actions;
    @Bind({R.id.fragment_session_preview_colored_trace_gradient})
    protected GradientView coloredTraceGradient;
    @Bind({R.id.fragment_session_preview_colored_trace_label})
    protected TextView coloredTraceLabel;
    @Bind({R.id.fragment_session_preview_colored_trace_legend})
    protected View coloredTraceLegend;
    @Bind({R.id.fragment_session_preview_colored_trace_value_from})
    protected TextView coloredTraceValueFrom;
    @Bind({R.id.fragment_session_preview_colored_trace_value_to})
    protected TextView coloredTraceValueTo;
    /**
     * The inflated root view, used as the target for postDelayed work; scheduleTraceRefresh does
     * nothing while it is still null.
     */
    private ViewGroup container;
    private Popup coloredTracePopup;

    /**
     * Refreshed by connectivityReceiver on each connectivity broadcast and read only by
     * updateErrorMessage.
     */
    private boolean connected;
    @Bind({R.id.fragment_session_preview_date})
    protected TextView date;
    @Bind({R.id.fragment_session_preview_map_error_message})
    TextView errorMessage;
    @Bind({R.id.fragment_session_preview_footer})
    protected View footerView;
    private boolean googlePlayAvailable = true;
    @Bind({R.id.fragment_session_preview_header})
    protected View headerView;
    @Bind({R.id.fragment_session_preview_loading_indicator})
    protected View loadingIndicator;
    /**
     * The second map supplied by setMapFragment. It receives the same trace and the range padding
     * from setRange, and it is the source of the snapshot bitmap; the snapshot handler and reset
     * check it for null.
     */
    private TabletBoltMapFragment mapFragment;
    private Popup mapTypePopup;
    /**
     * The map shown inside the preview, created in onCreateView or found again by tag after
     * recreation. It is nulled in onDestroyView so that posted runnables which check it stop.
     */
    private TabletBoltMapFragment previewMapFragment;
    /**
     * Set by setRange and reused by restoreLayout to compute the side padding.
     */
    private int rangeEnd;
    private int rangeStart;
    @Bind({R.id.fragment_session_preview_snapshot})
    protected ImageView snapshot;
    @Bind({R.id.fragment_session_preview_sporttype})
    protected ImageView sportType;
    @Bind({R.id.fragment_session_preview_stats})
    protected TextView stats;
    @Bind({R.id.fragment_session_preview_workout})
    protected TextView workout;

    /**
     * -1 means nothing is selected; the map click listener and showSnapshot do nothing in that
     * state.
     */
    int selectedSessionId = -1;
    /**
     * Equals selectedSessionId once data for the current selection is shown, which turns repeated
     * SessionData deliveries into no-ops.
     */
    private int loadedSessionId = -1;
    private SessionSummary sessionSummary;
    private SessionData sessionData;
    /**
     * Message 0 captures mapFragment. onCameraChange sends it with a one-second delay and a new
     * slot removes it, so a capture of the previous session is not shown after switching. The
     * no-argument Handler uses the looper of the thread that constructs the fragment.
     */
    private Handler snapshotHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mapFragment == null) {
                return;
            }
            mapFragment.takeSnapshot(new GoogleMap.SnapshotReadyCallback() {
                public void onSnapshotReady(Bitmap snapshotData) {
                    // The capture completes asynchronously, so the bitmap is only applied while
                    // the activity is alive and the views are still bound.
                    if (getActivity() == null || getActivity().isFinishing() || snapshot == null) {
                        return;
                    }
                    snapshot.setImageBitmap(snapshotData);
                    showSnapshot();
                    if (callbacks != null) {
                        callbacks.onSnapshotShown();
                    }
                }
            });
        }
    };
    /**
     * True from loading a trace until the next camera change of the preview map, so only the first
     * camera move after a load schedules a snapshot.
     */
    private boolean snapshotPending = false;
    /**
     * Whether the split highlight points are drawn. It is toggled by its button, turned on in
     * fullscreen, and turned off on each load and in resetMapMode.
     */
    private boolean distanceMarkerEnabled = false;
    /**
     * Set by every camera change of the preview map and cleared at the end of the hide animation;
     * restoreLayout uses it to decide whether the camera must be zoomed back first.
     */
    private boolean cameraMoved = false;
    /**
     * Set by restoreLayout when it has to move the camera; the next camera change then finishes
     * the restore exactly once.
     */
    private boolean restoreOnCameraChange = false;
    /**
     * False while controls are hidden; updateLegend then leaves the header and footer heights out
     * of the map padding.
     */
    private boolean headerVisible = true;
    /**
     * Holds selectedMapType and lastColoredTraceOption, which the popups, MapController and
     * resetMapMode all read and write.
     */
    private AppSettings2 settings = SettingsManager.getGeneralSettings();
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            connected = NetworkUtil2.isNetworkAvailable(getActivity());
            updateErrorMessage();
        }
    };
    /**
     * Option ids match populateColoredTraceOptions: 0 standard, 1 speed, 2 pace, 3 elevation, 4
     * slope, 5 heart rate, 6 heart rate zone. While the colored-traces feature is locked, options
     * 2 to 6 open the upsell screen instead of being applied, so only 0 and 1 work without it.
     */
    private PopupActionListener coloredTraceListener = new PopupActionListener() {
        public void onPopupActionSelected(int groupId, Object id, PopupItem item) {
            int option = ((Integer) id).intValue();
            if (!((DradatroConfiguration) ApplicationStatus.getInstance()
                    .getProjectConfiguration()).isColoredTracesFeatureUnlocked() &&
                    (option == 2 || option == 3 || option == 4 || option == 5 || option == 6)) {
                startActivity(UpsellManager.getInstance().getProvider()
                        .createUpsellIntent(getActivity(), "session", "colored_traces", PremiumFeature.coloredTraces));
                return;
            }
            // Stored before updateColoredTrace, which reads the option back from the settings.
            settings.lastColoredTraceOption.set(option);
            updateColoredTrace();
        }
    };

    /**
     * The share button calls onShareClicked. A click on the snapshot or footer with a session
     * selected calls onMapClicked. onCameraRestored is called when restoreLayout finishes, and
     * onSnapshotShown once the bitmap replaces the live map.
     */
    public interface SessionPreviewCallbacks {
        void onShareClicked();

        void onMapClicked();

        void onCameraRestored();

        void onSnapshotShown();
    }

    /*
     * Used by the click listener classes beside this fragment in its package.
     */
    boolean fullscreen = false;
    /** The host's preview actions, taken like the callbacks in onAttach; may be null. */
    SessionPreviewActions actionHandler;
    final MapController mapController = new MapController();

    /**
     * Resolved in onAttach with the same parent-first order as the callbacks.
     */
    public interface SessionPreviewActions {
        void closePreview();

        void openSessionDetail();
    }

    /**
     * The preview's map actions, applied to the preview map.
     */
    final class MapController {
        /**
         * Forwards to the preview map's animated padding; it is a no-op once the view has been
         * destroyed.
         */
        void setMapPadding(int left, int top, int right, int bottom, boolean lockCamera) {
            if (previewMapFragment != null) {
                previewMapFragment.setMapPaddingAnimated(left, top, right, bottom, lockCamera);
            }
        }

        /** Fullscreen hides the header and footer, leaving it shows them again. */
        void setFullscreen(boolean fullscreen) {
            if (fullscreen) {
                hideControls();
            } else {
                showControls();
            }
        }

        /** Steps through the Google map types: map, satellite, terrain. */
        void toggleMapType() {
            UpsellConfig.MapType current = UpsellConfig.MapType.fromId(settings.selectedMapType.get());
            UpsellConfig.MapType next;
            // Any type other than map and satellite goes to GOOGLE_MAP, including OSM types:
            // GOOGLE_TERRAIN becomes GOOGLE_MAP, and so does OSM_MAPNIK.
            if (current == UpsellConfig.MapType.GOOGLE_MAP) {
                next = UpsellConfig.MapType.GOOGLE_SATELLITE;
            } else if (current == UpsellConfig.MapType.GOOGLE_SATELLITE) {
                next = UpsellConfig.MapType.GOOGLE_TERRAIN;
            } else {
                next = UpsellConfig.MapType.GOOGLE_MAP;
            }
            // Stored before updateMapType is called, the same order the popup listener uses.
            settings.selectedMapType.set(next.getId());
            if (previewMapFragment != null) {
                previewMapFragment.updateMapType();
            }
        }

        /**
         * Animated zoom to the whole trace; nothing happens once the view is destroyed.
         */
        void fitToTrace() {
            if (previewMapFragment != null) {
                previewMapFragment.zoomToTraceAnimate(true);
            }
        }
    }

    public static SessionPreviewFragment newInstance() {
        return new SessionPreviewFragment();
    }

    /**
     * The host supplies the second map, which receives traces and range padding and produces the
     * snapshots.
     */
    public void setMapFragment(TabletBoltMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A parent fragment that implements the callbacks takes precedence over the activity. If
        // neither implements them, callbacks stays null; the share click listener checks for that.
        if (getParentFragment() != null && (getParentFragment() instanceof SessionPreviewCallbacks)) {
            this.callbacks = (SessionPreviewCallbacks) getParentFragment();
        } else if (activity instanceof SessionPreviewCallbacks) {
            this.callbacks = (SessionPreviewCallbacks) activity;
        }
        // Resolved independently of the callbacks, so a parent that implements only one interface
        // leaves the other to the activity.
        if (getParentFragment() instanceof SessionPreviewActions) {
            this.actionHandler = (SessionPreviewActions) getParentFragment();
        } else if (activity instanceof SessionPreviewActions) {
            this.actionHandler = (SessionPreviewActions) activity;
        }
    }

    public void onStart() {
        super.onStart();
        // The subscribers are sticky, so each registration replays the latest posted slot,
        // summary, data and download-mode events. The guards in the slot and data handlers keep a
        // replay from redoing work. onStart follows onCreateView, so the map and popups exist when
        // these handlers run.
        EventBus.getDefault().register(this);
    }

    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The popups are dismissed before the references are dropped so they do not outlive the view.
     * The receiver registered in onCreateView is unregistered here to keep the two calls paired.
     */
    public void onDestroyView() {
        if (this.coloredTracePopup != null) {
            this.coloredTracePopup.dismiss();
        }
        if (this.mapTypePopup != null) {
            this.mapTypePopup.dismiss();
        }
        // Clearing the map references makes pending runnables, the legend post and the
        // hide-animation listener return early instead of touching a destroyed map.
        this.mapFragment = null;
        this.previewMapFragment = null;
        this.mapTypePopup = null;
        this.coloredTracePopup = null;
        getActivity().unregisterReceiver(this.connectivityReceiver);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Missing Google Play services takes precedence over connectivity. Otherwise the banner is
     * hidden when connected and shows the no-connection text when not.
     */
    public void updateErrorMessage() {
        if (!this.googlePlayAvailable) {
            this.errorMessage.setText(R.string.no_google_play_services_available);
            this.errorMessage.setVisibility(View.VISIBLE);
        } else if (this.connected) {
            this.errorMessage.setVisibility(View.GONE);
        } else {
            this.errorMessage.setText(R.string.no_internet_connection);
            this.errorMessage.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionSlot slot) {
        // A repeated or replayed slot for the same session is ignored, so it does not clear the
        // trace already shown.
        if (slot.weekIndex == this.selectedSessionId) {
            return;
        }
        this.selectedSessionId = slot.weekIndex;
        // A new selection cancels any pending snapshot and returns to the live map with an empty
        // trace until its SessionData arrives. loadedSessionId still holds the old id, so
        // showSessionData accepts the new data.
        this.snapshotHandler.removeMessages(0);
        this.snapshotPending = false;
        showMapHideSnapshot();
        this.previewMapFragment.clearTrace();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadModeChangedEvent event) {
        // Download mode hides the action bar and re-marks the stored map type in the map type
        // popup; leaving it slides the bar back in.
        if (event.isDownloadMode) {
            hideActions();
            this.mapTypePopup.markSelected(this.mapTypePopup.indexOf(this.settings.selectedMapType.get()));
            return;
        }
        showActions();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionSummary sessionSummary) {
        // Every summary, including a sticky replay, refreshes the header.
        showSummary(sessionSummary);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionData sessionData) {
        showSessionData(sessionData);
    }

    public void setRange(int rangeStart, int rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        // Each side gets half the range width. With rangeStart 200 and rangeEnd 800, the left and
        // right padding is 300 each, with the header and footer heights on top and bottom and the
        // camera locked. Only mapFragment is padded here; restoreLayout applies the same padding
        // to the preview map.
        int padding = (rangeEnd - rangeStart) >> 1;
        if (this.mapFragment != null) {
            this.mapFragment.setMapPaddingAnimated(padding, this.headerView.getHeight(), padding, this.footerView.getHeight(), true);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_tablet_session_preview, container, false);
        ButterKnife.bind(this, this.container);
        snapshot.setVisibility(View.GONE);
        FragmentManager fragmentManager = getChildFragmentManager();
        // Only a fresh creation adds the map. After recreation the fragment manager has restored
        // it, so it is looked up by tag instead of being added a second time.
        if (savedInstanceState == null) {
            previewMapFragment = TabletBoltMapFragment.newInstance(true);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_session_preview_map, previewMapFragment, "previewMapFragment");
            transaction.commit();
        } else previewMapFragment = (TabletBoltMapFragment) fragmentManager.findFragmentByTag("previewMapFragment");

        // Header and footer heights are zero until the first layout, so the padding waits for a
        // one-time global layout callback that removes itself and then reads the measured heights.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from Jelly Bean on; older releases only have
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int paddingTop = headerView.getHeight();
                int paddingBottom = footerView.getHeight();
                previewMapFragment.setMapPaddingAnimated(0, paddingTop, 0, paddingBottom, true);
                // The action bar is made visible but moved up by its own height, so it starts off
                // screen until showActions slides it in.
                actions.setVisibility(View.VISIBLE);
                actions.setTranslationY((float) (-actions.getHeight()));
            }
        });

        actionShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onShareClicked();
                }
            }
        });

        // One listener is shared by the snapshot and footer; it forwards only when a session is
        // selected.
        View.OnClickListener mapClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (callbacks != null && selectedSessionId != -1) {
                    callbacks.onMapClicked();
                }
            }
        };
        snapshot.setOnClickListener(mapClickListener);
        footerView.setOnClickListener(mapClickListener);

        this.actionDistanceMarker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is toggled here and pushed to the preview map; loading new data and
                // resetMapMode set it back to false.
                distanceMarkerEnabled = !distanceMarkerEnabled;
                previewMapFragment.setTraceVisible(distanceMarkerEnabled);
            }
        });

        this.actionFitToTrace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                previewMapFragment.zoomToTraceAnimated();
            }
        });

        // The button is shown and given a listener only when the configuration makes offline maps
        // available; otherwise it stays gone.
        if (this.actionDownload != null) {
            boolean offlineMapsFeatureAvailable = ((DradatroConfiguration) ApplicationStatus.getInstance()
                    .getProjectConfiguration()).isOfflineMapsFeatureAvailable();
            this.actionDownload.setVisibility(offlineMapsFeatureAvailable ? View.VISIBLE : View.GONE);
            if (offlineMapsFeatureAvailable) {
                this.actionDownload.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        previewMapFragment.enterDownloadMode();
                    }
                });
            }
        }

        // Camera changes of the preview map drive both the snapshot scheduling and the final step
        // of restoreLayout.
        previewMapFragment.setCameraChangeListener(this);

        // The popups are built after binding because they anchor to the action buttons.
        setupMapTypeMenu();
        setupColoredTraceMenu();

        getActivity().registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        return this.container;
    }

    private void setupMapTypeMenu() {
        DradatroConfiguration projectConfig = (DradatroConfiguration) ApplicationStatus.getInstance()
                .getProjectConfiguration();
        // Items follow the order of the supported modes. Each item carries its MapType as its id
        // and is marked selected when that id equals the stored map type. Modes other than the
        // five handled here get no item.
        UpsellConfig.MapType[] supportedMapModes = projectConfig.getSupportedMapModes();
        this.mapTypePopup = new Popup.Builder(getActivity())
                .setAnchorView(actionMapType)
                .setHighlightSelected(true)
                .setActionListener(this.mapModeListener)
                .build();
        int selectedMapType = this.settings.selectedMapType.get();
        for (UpsellConfig.MapType mapType : supportedMapModes) {
            if (mapType == UpsellConfig.MapType.GOOGLE_MAP) {
                this.mapTypePopup.addItem(getString(R.string.standard),
                        mapType, mapType.getId() == selectedMapType);
            } else if (mapType == UpsellConfig.MapType.GOOGLE_SATELLITE) {
                this.mapTypePopup.addItem(getString(R.string.satellite),
                        mapType, mapType.getId() == selectedMapType);
            } else if (mapType == UpsellConfig.MapType.GOOGLE_TERRAIN) {
                this.mapTypePopup.addItem(getString(R.string.terrain),
                        mapType, mapType.getId() == selectedMapType);
            } else if (mapType == UpsellConfig.MapType.OSM_OPENCYCLEMAP) {
                this.mapTypePopup.addItem(getString(R.string.open_cycle_map),
                        mapType, mapType.getId() == selectedMapType);
            } else if (mapType == UpsellConfig.MapType.OSM_MAPNIK) {
                this.mapTypePopup.addItem(getString(R.string.osm_mapnik),
                        mapType, mapType.getId() == selectedMapType);
            }
        }
        this.actionMapType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mapTypePopup.show();
            }
        });
    }

    private void setupColoredTraceMenu() {
        // Created empty; its items depend on the loaded session and are filled by
        // populateColoredTraceOptions.
        this.coloredTracePopup = new Popup.Builder(getActivity())
                .setAnchorView(this.actionColoredTrace)
                .setActionListener(this.coloredTraceListener)
                .setHighlightSelected(true)
                .build();
        this.actionColoredTrace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                coloredTracePopup.show();
            }
        });
    }

    /**
     * Clearing both ids means the next slot and data for any session, including the previous one,
     * are handled again.
     */
    public void reset() {
        this.selectedSessionId = -1;
        this.loadedSessionId = -1;
        this.date.setText("");
        this.sportType.setImageDrawable(null);
        this.stats.setText("");
        this.workout.setText("");
        this.actionShare.setVisibility(View.GONE);
        this.loadingIndicator.setVisibility(View.GONE);
        this.snapshot.setVisibility(View.GONE);

        if (this.mapFragment != null) {
            this.mapFragment.clearTrace();
        }
        if (this.previewMapFragment != null) {
            this.previewMapFragment.clearTrace();
            // A hidden preview map means the snapshot was showing, so the live map is brought
            // back.
            if (!this.previewMapFragment.isVisible()) {
                showMapHideSnapshot();
            }
        }
    }

    private void showSummary(SessionSummary sessionSummary) {
        // A null summary leaves the current header unchanged.
        if (sessionSummary == null) {
            return;
        }
        this.sessionSummary = sessionSummary;
        Date date = new Date(sessionSummary.getStartTime());
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
        this.date.setText(dateFormat.format(date));
        // The icon is looked up by a resource name built from the sport type, so sport type 3
        // gives "sporttype3". getIdentifier returns 0 when no such drawable exists, and the
        // previous icon is then left in place.
        int sportTypeId = getResources().getIdentifier("sporttype" + sessionSummary
                .getSportType(), "drawable", getActivity().getPackageName());
        if (sportTypeId > 0) {
            this.sportType.setImageResource(sportTypeId);
        }
        this.stats.setText(
                WorkoutUiHelper.formatDuration(sessionSummary.getDuration()) +
                        " - " +
                        WorkoutUiHelper.formatDistanceWithUnit(sessionSummary.getDistance(), getActivity()));
        WorkoutType workoutType = new WorkoutType();
        workoutType.setWorkoutType(WorkoutType.Type.getType(sessionSummary.getWorkoutType()));
        this.workout.setText(workoutType.getWorkoutString(getActivity()));
        this.actionShare.setVisibility(View.VISIBLE);
        // The spinner stays until showSessionData hides it when the trace data arrives.
        if (!sessionSummary.hasTracesLoaded()) {
            this.loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void showSessionData(SessionData sessionData) {
        // Data is applied once per selection. After a load, loadedSessionId equals
        // selectedSessionId, so later deliveries such as sticky replays are dropped until a new
        // slot changes the selection.
        if (sessionData == null || this.selectedSessionId == this.loadedSessionId) {
            return;
        }
        this.loadedSessionId = this.selectedSessionId;
        this.loadingIndicator.setVisibility(View.GONE);
        this.sessionData = sessionData;
        if (sessionData.gpsTrace.size() > 0) {
            List<LatLng> splitPoints = new ArrayList();
            boolean usesMetric = UserSettings2.getInstance().isMetricUnitSystem();
            // one marker per kilometre, or per mile for imperial units
            int splitDistance = usesMetric ? 1000 : (int) (1000.0f * 1.609344f);
            // splitTaken is the next distance threshold; each split whose overall distance reaches
            // it adds one marker and raises it by one unit. With metric units and splits at 400,
            // 1050, 1900 and 2100 m, markers go at 1050 (threshold 1000 to 2000) and at 2100 (2000
            // to 3000). Imperial uses (int)(1000 × 1.609344) = 1609 m.
            int splitTaken = splitDistance;
            Iterator it = sessionData.splitTableModel.splitItems.iterator();
            while (it.hasNext()) {
                SplitItem split = (SplitItem) it.next();
                if (split.getOverallDistance() >= splitTaken) {
                    splitTaken += splitDistance;
                    // Reference locations are stored in microdegrees, so dividing by 1,000,000
                    // gives degrees: 48123456 becomes 48.123456.
                    double referenceLat = ((double) split.getReferenceLocation().getLatitudeE6()) / 1000000.0d;
                    double referenceLng = ((double) split.getReferenceLocation().getLongitudeE6()) / 1000000.0d;
                    splitPoints.add(new LatLng(referenceLat, referenceLng));
                }
            }
            this.previewMapFragment.setTrace(sessionData.gpsTrace);
            this.previewMapFragment.setHighlightTrace(splitPoints);
            // Markers start hidden for each newly loaded session.
            this.distanceMarkerEnabled = false;
            this.previewMapFragment.setTraceVisible(this.distanceMarkerEnabled);
            // The second map gets the same trace. The zoom scheduled next moves the preview
            // camera, and because snapshotPending is set, that first camera change schedules the
            // snapshot.
            this.mapFragment.setTrace(sessionData.gpsTrace);
            this.snapshotPending = true;
            scheduleTraceRefresh(0, true);
            populateColoredTraceOptions();
        } else {
            // A session without GPS points shows an empty image instead of a map; showSnapshot
            // does nothing if no session is selected.
            this.previewMapFragment.clearTrace();
            this.snapshot.setImageDrawable(null);
            showSnapshot();
        }
    }

    private void populateColoredTraceOptions() {
        this.coloredTracePopup.clearItems();
        // lockedIconId stays 0 when the feature is unlocked. Otherwise it is the small upsell
        // icon, set on every locked option; Standard and Speed never carry it.
        int lockedIconId = 0;
        if (!((DradatroConfiguration) ApplicationStatus.getInstance()
                .getProjectConfiguration()).isColoredTracesFeatureUnlocked()) {
            lockedIconId = UpsellManager.getInstance().getProvider().getIconSizeValue(UpsellManager.IconSize.Small);
        }
        this.coloredTracePopup.addItem(getString(R.string.standard), 0, Integer.valueOf(0), true);
        // The split-based options need at least one split item. Heart rate also needs a non-empty
        // heart rate trace, and heart rate zone additionally needs zone statistics.
        if (this.sessionData.splitTableModel != null && this.sessionData.splitTableModel.splitItems.size() > 0) {
            this.coloredTracePopup.addItem(getString(R.string.pace), lockedIconId, Integer.valueOf(2), false);
            this.coloredTracePopup.addItem(getString(R.string.speed), 0, Integer.valueOf(1), false);
            this.coloredTracePopup.addItem(getString(R.string.statistics_elevation), lockedIconId, Integer.valueOf(3), false);
            this.coloredTracePopup.addItem(getString(R.string.slope), lockedIconId, Integer.valueOf(4), false);
            if (this.sessionData.heartrateTrace != null && this.sessionData.heartrateTrace.size() > 0) {
                this.coloredTracePopup.addItem(getString(R.string.heart_rate), lockedIconId, Integer.valueOf(5), false);
                if (this.sessionData.heartRateZoneStatistics != null) {
                    this.coloredTracePopup.addItem(getString(R.string.heart_rate_zone), lockedIconId, Integer.valueOf(6), false);
                }
            }
        }
        // Each newly loaded session starts on the standard trace, the item added as selected
        // above.
        this.settings.lastColoredTraceOption.set(Integer.valueOf(0));
        updateColoredTrace();
    }

    private void updateColoredTrace() {
        ColoredTraceInfo info = SessionUtils.createColoredTraceInfo(getActivity(),
                this.sessionData, this.sessionSummary, this.settings.lastColoredTraceOption.get());
        this.previewMapFragment.setSessionData(this.sessionData, info);
        // Trace type 0 is the plain trace, so the legend is hidden and no colorizer is built.
        if (info.getTraceType() == 0) {
            updateLegend(false);
            return;
        }
        // Built from the split items, the trace info and the GPS point count; it supplies the key
        // positions for the legend gradient.
        TraceColorizer<SplitItem> colorizer = new SplitTraceColorizer(getActivity(),
                this.sessionData.splitTableModel.splitItems, info, this.sessionData.gpsTrace.size());
        this.coloredTraceLabel.setText(info.getLabel());
        this.coloredTraceValueFrom.setText(info.getMinLabel());
        this.coloredTraceValueTo.setText(info.getMaxLabel());
        this.coloredTraceGradient.setColors(colorizer.computeKeyPositions(), info.isFixedColors());
        updateLegend(true);
    }

    private void updateLegend(final boolean visible) {
        this.coloredTraceLegend.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Posted so it runs after the legend is laid out and its height is known. With header 80,
        // footer 60 and a visible legend of 40, the padding is top 80 and bottom 100; in
        // fullscreen it is top 0 and bottom 40.
        this.coloredTraceLegend.post(new Runnable() {
            public void run() {
                if (previewMapFragment == null || coloredTraceLegend == null) {
                    return;
                }
                int top = 0;
                if (headerVisible) {
                    top = headerView.getHeight() + 0;
                }
                int bottom = 0;
                if (visible) {
                    bottom = coloredTraceLegend.getHeight();
                }
                if (headerVisible) {
                    bottom += footerView.getHeight();
                }
                previewMapFragment.setMapPadding(0, top, 0, bottom);
            }
        });
    }

    public void hideControls() {
        this.headerVisible = false;
        // The header slides up by its own height, while the footer and the error banner slide down
        // by the footer height, all together over 350 ms.
        Animator headerHide = ObjectAnimator.ofFloat(this.headerView, "translationY", new float[]{(float) (-this.headerView.getHeight())});
        Animator footerHide = ObjectAnimator.ofFloat(this.footerView, "translationY", new float[]{(float) this.footerView.getHeight()});
        Animator errorHide = ObjectAnimator.ofFloat(this.errorMessage, "translationY", new float[]{(float) this.footerView.getHeight()});
        // When the footer animation ends, the padding is removed without locking the camera. 150
        // ms later the map zooms to the trace over 350 ms with distance markers turned on.
        footerHide.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (previewMapFragment == null || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                previewMapFragment.setMapPaddingAnimated(0, 0, 0, 0, false);
                container.postDelayed(new Runnable() {
                    public void run() {
                        if (previewMapFragment == null || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        previewMapFragment.zoomToTraceWithDuration(350);
                        distanceMarkerEnabled = true;
                        previewMapFragment.setTraceVisible(distanceMarkerEnabled);
                    }
                }, 150);
                // With a trace present, the live map replaces the snapshot and the action bar
                // slides in. cameraMoved is cleared so that only camera changes from this point on
                // count for restoreLayout.
                if (sessionData != null && sessionData.gpsTrace.size() > 0) {
                    showMapHideSnapshot();
                    showActions();
                }
                cameraMoved = false;
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(headerHide, footerHide, errorHide);
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }

    public void showControls() {
        this.headerVisible = true;
        // The padding is restored at once, before the slide-in, and a session with a trace goes
        // back to its snapshot in place of the live map.
        this.previewMapFragment.setMapPaddingAnimated(0, this.headerView.getHeight(),
                0, this.footerView.getHeight(), true);
        if (this.sessionData != null && this.sessionData.gpsTrace.size() > 0) {
            showSnapshot();
        }
        Animator headerShow = ObjectAnimator.ofFloat(this.headerView, "translationY", new float[]{0.0f});
        Animator footerShow = ObjectAnimator.ofFloat(this.footerView, "translationY", new float[]{0.0f});
        Animator errorMessageShow = ObjectAnimator.ofFloat(this.errorMessage, "translationY", new float[]{0.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(headerShow, footerShow, errorMessageShow);
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }

    /**
     * Does nothing before the view exists. The work is posted even with zero delay, so it runs
     * after the current main-thread work. The preview zoom, animated as requested, produces the
     * camera change that schedules the snapshot; the second map zooms without animation.
     */
    private void scheduleTraceRefresh(long delay, final boolean animate) {
        if (this.container == null) {
            return;
        }
        this.container.postDelayed(new Runnable() {
            public void run() {
                if (previewMapFragment == null) {
                    return;
                }
                previewMapFragment.zoomToTraceAnimate(animate);
                mapFragment.zoomToTraceAnimate(false);
            }
        }, delay);
    }

    public void onCameraChange(CameraPosition position) {
        this.cameraMoved = true;
        // One snapshot per load: the flag is cleared as the message is sent, and the capture
        // happens a second later.
        if (this.snapshotPending) {
            this.snapshotHandler.sendEmptyMessageDelayed(0, 1000);
            this.snapshotPending = false;
        }
        // Second half of restoreLayout: the camera change caused by its zoom completes the restore
        // once, notifying the host and resetting the map mode.
        if (this.restoreOnCameraChange) {
            if (this.callbacks != null) {
                this.callbacks.onCameraRestored();
            }
            resetMapMode();
            this.restoreOnCameraChange = false;
        }
    }

    /**
     * Leaves the fullscreen map. If the camera moved and there is a trace, the range padding is
     * reapplied, and 150 ms later the map zooms back over 350 ms and the action bar hides;
     * onCameraChange then finishes. Otherwise the host is notified and the map mode is reset at
     * once.
     */
    public void restoreLayout() {
        if (this.cameraMoved && this.sessionData.gpsTrace.size() > 0) {
            this.restoreOnCameraChange = true;
            int padding = (this.rangeEnd - this.rangeStart) >> 1;
            this.previewMapFragment.setMapPaddingAnimated(padding,
                    this.headerView.getHeight(), padding, this.footerView.getHeight(), true);
            this.container.postDelayed(new Runnable() {
                public void run() {
                    if (previewMapFragment == null) {
                        return;
                    }
                    previewMapFragment.zoomToTraceWithDuration(350);
                    hideActions();
                }
            }, 150);
            return;
        }
        if (this.callbacks != null) {
            this.callbacks.onCameraRestored();
        }
        resetMapMode();
    }

    /**
     * The live map is shown at once, but the snapshot is hidden only after 250 ms, so the image
     * still covers the map while it reappears. commitAllowingStateLoss lets this run from event
     * handlers even after the activity's state has been saved.
     */
    private void showMapHideSnapshot() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.show(this.previewMapFragment);
        transaction.commitAllowingStateLoss();
        new Handler() {
            public void handleMessage(Message msg) {
                // The view may be unbound within the 250 ms, so the snapshot reference is checked
                // again.
                if (snapshot != null) {
                    snapshot.setVisibility(View.GONE);
                    if (previewMapFragment == null) {
                        return;
                    }
                    previewMapFragment.updateConnectionError();
                }
            }
        }.sendEmptyMessageDelayed(0, 250);
    }

    private void showSnapshot() {
        // Without a selection the live map stays visible.
        if (this.selectedSessionId == -1) {
            return;
        }
        this.snapshot.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(this.previewMapFragment);
        transaction.commitAllowingStateLoss();
    }

    public void hideActions() {
        // Moves the bar up by its own height, the same off-screen offset set after the first
        // layout.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.actions, "translationY", new float[]{(float) (-this.actions.getHeight())});
        animator.setDuration(350);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    public void showActions() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.actions, "translationY", new float[]{0.0f});
        animator.setDuration(350);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    private void resetMapMode() {
        // Returns the preview to its defaults: markers off, the standard Google map type, the
        // standard colored trace, and the first item marked in each popup, which in the
        // colored-trace popup is Standard. Finally the legend is hidden and the map padding is
        // recomputed.
        this.distanceMarkerEnabled = false;
        this.previewMapFragment.setTraceVisible(this.distanceMarkerEnabled);

        this.settings.selectedMapType.set(UpsellConfig.MapType.GOOGLE_MAP.getId());
        this.previewMapFragment.updateMapType();

        this.settings.lastColoredTraceOption.set(Integer.valueOf(0));
        updateColoredTrace();

        this.mapTypePopup.markSelected(0);
        this.coloredTracePopup.markSelected(0);

        updateLegend(false);
    }
}
