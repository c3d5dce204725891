/*
 * Shows a tablet session history screen built from five child fragments (calendar, preview,
 * summary, detail and map snapshot) and slides their pane views between a collapsed layout and an
 * open sidebar layout. A CursorLoader over the sessions table returns either the session named in
 * the arguments or the newest one. onLoadFinished turns that row into a
 * HistorySessionSelectedEvent, and onEventMainThread, given such an event, updates sessionId and
 * hasSelection and rearranges the panes. Pane geometry lives in a LandscapeAnimator or
 * PortraitAnimator chosen once by orientation in onCreate; both measure views on the first layout
 * pass, so setUp must run before open, close or updateLayout. A ContentObserver active between
 * onStart and onStop reloads the calendar and restarts the loader on session changes, and the
 * options menu is rebuilt from sidebarOpen and hasSelection.
 */
package com.dradatro.android.fragments;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Toast;

import butterknife.Views;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.activities.AddManualSessionActivity;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.SocialSharingActivity;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.ui.HistorySessionSelectedEvent;
import com.dradatro.android.fragments.bolt.SessionSyncDialogFragment;
import com.dradatro.android.fragments.bolt.TabletBoltMapFragment;
import com.dradatro.android.fragments.drawer.DrawerFragment;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.AbstractSyncListener;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.UserHelper;
import com.dradatro.android.viewmodel.DradatroViewModel;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import android.content.Context;
import com.dradatro.android.contentProvider.ContentProviderManager;

/**
 * Implements the dialog-button, preview and drawer callbacks itself, so the child fragments and
 * the sync dialogs call straight back into this instance and share the state fields below.
 */
public class TabletHistoryFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks, MessageDialogFragment.MessageDialogListener, SessionPreviewFragment.SessionPreviewListener, DrawerFragment {
    /**
     * One interpolator instance is shared by every AnimatorSet in both animators, so all pane
     * moves ease in and out the same way.
     */
    private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    protected View overviewView;
    protected View previewView;
    protected View detailView;
    protected View snapshotView;
    ViewGroup rootView;
    SessionCalendarFragment calendarFragment;
    private SessionSummaryFragment summaryFragment;
    SessionPreviewFragment previewFragment;
    private TabletSessionDetailFragment detailFragment;
    private TabletBoltMapFragment snapshotFragment;
    TabletAnimator animator;
    /*
     * The panes under the names the animators' layout listeners use: the root, the list
     * (overview), the detail, the secondary (preview) and the off-screen (snapshot) pane.
     */
    ViewGroup rootContainer;
    View listContainer;
    View detailContainer;
    View secondaryContainer;
    View offscreenContainer;
    /** Told when the panes are measured and when an open or close animation ends. */
    final PanelLayoutListener panelLayoutListener = new PanelLayoutListener() {
        @Override
        public void onPanelsMeasured(int detailWidth, int listWidth) {
            refreshMenu();
        }

        @Override
        public void onPanelsShown() {
            refreshMenu();
        }

        @Override
        public void onPanelsHidden() {
            refreshMenu();
        }
    };
    private SessionContentObserver contentObserver;
    /**
     * -1 means no session chosen yet; onEventMainThread reads it before overwriting it to decide
     * what updateLayout receives.
     */
    int sessionId = -1;
    boolean sidebarOpen = false;
    /*
     * Used by the delete listener DeleteConfirmListener: the detail (sidebar) state, the
     * animator under its panel name, the list selection mode, the session a delete acts on and the
     * session list whose selection a delete clears.
     */
    boolean detailVisible = false;
    TabletAnimator panelAnimator;
    boolean selectionMode = false;
    long selectedSessionIds = -1;
    SessionCalendarFragment historyAdapter;

    /**
     * Set true when the selected session has no track (a manual entry or zero distance, per the
     * event's noTrack flag); it decides which panes show and which menu items are visible.
     */
    boolean hasSelection = false;
    /**
     * Set by onSnapshotTaken and cleared whenever a different session arrives; onSessionPreviewClicked
     * opens the sidebar only while it is true.
     */
    private boolean pendingRefresh = false;
    /**
     * True from onCreate until the first event is handled when the arguments named a session, so
     * that event is processed even though its id already equals sessionId.
     */
    private boolean initialSessionPending = false;


    /**
     * Runs only for a new session id or the pending initial one. hasSelection flips only when the
     * track state changes, so two trackless sessions in a row move no panes. updateLayout gets
     * true only when a session was already shown, because sessionId still holds the previous value
     * at that point; coming from the initial -1 it gets false.
     */
    public void onEventMainThread(HistorySessionSelectedEvent event) {
        if (initialSessionPending || this.sessionId != event.sessionId) {
            initialSessionPending = false;
            if (event.noTrack && !this.hasSelection) {
                this.hasSelection = true;
                this.animator.updateLayout(this.sessionId != -1);
                this.getActivity().supportInvalidateOptionsMenu();
            } else if (!event.noTrack && this.hasSelection) {
                this.hasSelection = false;
                this.animator.updateLayout(this.sessionId != -1);
                this.getActivity().supportInvalidateOptionsMenu();
            }
            // Stored only after updateLayout, which needs the old id above; clearing
            // pendingRefresh means a new session does not reopen the sidebar on its next preview.
            this.sessionId = event.sessionId;
            this.selectedSessionIds = event.sessionId;
            this.pendingRefresh = false;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Only the first row is used: the newest session under the default sort, or the single
        // matching row when the loader was filtered by sessionId. A null or empty cursor produces
        // no event.
        Cursor cursor = (Cursor) data;
        if (cursor != null && cursor.moveToFirst()) {
            // Columns are read by name, so these strings must match the projection built in
            // onCreateLoader.
            int sessionId = cursor.getInt(cursor.getColumnIndex("_ID"));
            long startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
            long distance = cursor.getLong(cursor.getColumnIndex("distance"));
            Calendar sessionTime = Calendar.getInstance();
            sessionTime.setTimeInMillis(startTime);
            // day key is year * 1000 + day of year; sessions without distance or entered manually have no track
            EventBus.getDefault().postSticky(new HistorySessionSelectedEvent(sessionId, sessionTime.get(Calendar.YEAR) * 1000 + sessionTime.get(Calendar.DAY_OF_YEAR), WorkoutType.Type.getType(cursor.getInt(cursor.getColumnIndex("workoutType"))) == WorkoutType.Type.ManualEntry || distance == 0));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        this.setHasOptionsMenu(true);
        Bundle b = new Bundle();
        // With a sessionId argument the loader is narrowed to that one row and the first event is
        // forced through onEventMainThread; without it, b stays empty and the loader lists all
        // sessions.
        if (this.getArguments() != null && this.getArguments().containsKey("sessionId")) {
            initialSessionPending = true;
            this.sessionId = this.getArguments().getInt("sessionId");
            b.putInt("sessionId", this.sessionId);
        }
        // A restored fragment does not call initLoader again here.
        if (savedInstanceState == null) {
            this.getLoaderManager().initLoader(0, b, this);
        }
        // The animator is chosen once per fragment instance from the current orientation;
        // onCreateView later calls its setUp.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.animator = new LandscapeAnimator();
        } else {
            this.animator = new PortraitAnimator();
        }
        this.panelAnimator = this.animator;
        // The Handler is created on the thread running onCreate, the main thread, so onChange runs
        // there and may touch fragments and the loader.
        this.contentObserver = new SessionContentObserver(new Handler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment framework.
        this.rootView = (ViewGroup) inflater.inflate(R.layout.fragment_history_tablet, container, false);
        Views.inject(this, this.rootView);
        this.rootContainer = this.rootView;
        this.listContainer = this.overviewView;
        this.detailContainer = this.detailView;
        this.secondaryContainer = this.previewView;
        this.offscreenContainer = this.snapshotView;
        FragmentManager fm = this.getChildFragmentManager();
        // On first creation the five child fragments are built and placed under fixed tags; on
        // restore the child FragmentManager already holds them, so they are found by the same
        // tags, which must stay identical in both branches.
        if (savedInstanceState == null) {
            this.calendarFragment = SessionCalendarFragment.newInstance();
            this.previewFragment = SessionPreviewFragment.newInstance();
            this.summaryFragment = SessionSummaryFragment.newInstance();
            this.detailFragment = TabletSessionDetailFragment.newInstance();
            this.snapshotFragment = TabletBoltMapFragment.newInstance(true);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_history_tablet_calendar_fragment, this.calendarFragment, "calendarFragment");
            ft.replace(R.id.fragment_history_tablet_preview_fragment, this.previewFragment, "previewFragment");
            ft.replace(R.id.fragment_history_tablet_summary_fragment, this.summaryFragment, "summaryFragment");
            ft.replace(R.id.fragment_history_tablet_detail_fragment, this.detailFragment, "detailFragment");
            ft.replace(R.id.fragment_history_tablet_map_snapshot_fragment, this.snapshotFragment, "snapshotFragment");
            ft.commit();
        } else {
            this.calendarFragment = (SessionCalendarFragment) fm.findFragmentByTag("calendarFragment");
            this.previewFragment = (SessionPreviewFragment) fm.findFragmentByTag("previewFragment");
            this.summaryFragment = (SessionSummaryFragment) fm.findFragmentByTag("summaryFragment");
            this.detailFragment = (TabletSessionDetailFragment) fm.findFragmentByTag("detailFragment");
            this.snapshotFragment = (TabletBoltMapFragment) fm.findFragmentByTag("snapshotFragment");
        }
        this.historyAdapter = this.calendarFragment;
        // The preview is handed the snapshot fragment it works with; onDestroyView clears this
        // link again.
        this.previewFragment.setBoltMapFragment(this.snapshotFragment);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January reaches loadMonth as 0.
        this.summaryFragment.loadMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
        // setUp reads rootView and the pane view fields, so it has to run after the view is
        // inflated and those fields are filled.
        this.animator.setUp();
        // A session passed in the arguments goes straight to sharing (or a not-logged-in toast) as
        // soon as the view exists.
        if (initialSessionPending && savedInstanceState == null) {
            this.shareSession();
        }
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().registerSticky(this);
        // Active only while started and with notifyForDescendants false, so only changes reported
        // for the sessions URI itself arrive, and changes made while stopped are not seen.
        this.getActivity().getContentResolver().registerContentObserver(DradatroContentProvider.CONTENT_URI_SESSIONS, false, this.contentObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        this.getActivity().getContentResolver().unregisterContentObserver(this.contentObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the link set in onCreateView and turns the drawer indicator back on in case the
        // view goes away with the sidebar still open.
        if (this.previewFragment != null) {
            this.previewFragment.setBoltMapFragment(null);
        }
        this.snapshotFragment = null;
        this.restoreActionBar();
        FragmentActivity activity = this.getActivity();
        // Skipped during a configuration change such as rotation; the activity can already be null
        // here, hence the check.
        if (activity != null && !activity.isChangingConfigurations()) {
            EventBus.getDefault().removeStickyEvent(HistorySessionSelectedEvent.class);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored sync prompt dialog only needs its listener set again; only when no such
        // dialog exists is a new history sync started.
        Fragment fragment = this.getChildFragmentManager().findFragmentByTag("syncExistingSessionsFragment");
        if (fragment instanceof MessageDialogFragment) {
            ((MessageDialogFragment) fragment).setListener(this);
        } else {
            User user = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
            // onSuccess can arrive after the fragment has left its activity, so the prompt is
            // shown only while still attached. Its id 1 and its tag are what onPositiveButtonClick
            // and the lookup above expect.
            UserHelper.syncSessionHistory(this.getActivity(), user, new AbstractSyncListener() {

                @Override
                public void onSuccess(int code, Object object) {
                    if (!TabletHistoryFragment.this.isDetached() && TabletHistoryFragment.this.getActivity() != null) {
                        MessageDialogFragment dialog = MessageDialogFragment.newInstance(1, TabletHistoryFragment.this.getString(R.string.sync_download_sessions), TabletHistoryFragment.this.getString(R.string.sync_session_dialog_description), TabletHistoryFragment.this.getString(R.string.ok), TabletHistoryFragment.this.getString(R.string.cancel), true);
                        dialog.setTargetFragment(TabletHistoryFragment.this, 0);
                        dialog.show(TabletHistoryFragment.this.getChildFragmentManager(), "syncExistingSessionsFragment");
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 128 is the request code both sync paths pass to setTargetFragment, so a finished sync
        // reloads the calendar; any other request code is ignored.
        if (requestCode == 128 && this.calendarFragment != null) {
            this.calendarFragment.reloadSessions();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Sync and add show only with the sidebar closed; earth view only with the sidebar open
        // and a session that has a track; share and delete when the sidebar is open or the session
        // has no track. Example: sidebar closed with a trackless session shows sync, add, share
        // and delete, but not earth view.
        inflater.inflate(R.menu.menu_history_tablet, menu);
        menu.findItem(R.id.menu_history_tablet_synchronize).setVisible(!this.sidebarOpen);
        menu.findItem(R.id.menu_history_tablet_add).setVisible(!this.sidebarOpen);
        menu.findItem(R.id.menu_history_tablet_earthview).setVisible(this.sidebarOpen && !this.hasSelection);
        menu.findItem(R.id.menu_history_tablet_share).setVisible(this.sidebarOpen || this.hasSelection);
        menu.findItem(R.id.menu_history_tablet_delete).setVisible(this.sidebarOpen || this.hasSelection);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home with the sidebar open asks the preview to zoom back to the track through
        // isDrawerLocked; the item still goes on to the switch and to super.
        if (item.getItemId() == android.R.id.home) {
            if (this.sidebarOpen) {
                this.isDrawerLocked();
            }
        }
        switch (item.getItemId()) {
            case R.id.menu_history_tablet_earthview: {
                // Opens the earth view for the current sessionId, widened to long.
                DradatroUtils.openEarthView(this.getActivity(), (long) this.sessionId);
                break;
            }
            case R.id.menu_history_tablet_share: {
                this.shareSession();
                break;
            }
            case R.id.menu_history_tablet_delete: {
                // The delete removes the row whose _ID equals sessionId at the moment the button
                // is pressed; the progress dialog is cancelled once the delete call returns or
                // throws.
                final AlertDialog progressDialog = DradatroDialogs.createProgressDialog(this.getActivity(), R.string.please_wait, false);
                DradatroAlertDialog dialog = new DradatroAlertDialog(this.getActivity());
                dialog.setup(this.getString(R.string.delete), this.getString(R.string.history_delete), this.getString(R.string.delete), this.getString(R.string.cancel), 0, new DradatroAlertDialog.PositiveButtonClickListener() {
                    @Override
                    public void onClicked(DradatroAlertDialog iface) {
                        try {
                            String where = "_ID=" + TabletHistoryFragment.this.sessionId;
                            TabletHistoryFragment.this.getActivity().getContentResolver().delete(DradatroContentProvider.CONTENT_URI_SESSIONS, where, null);
                        } catch (Throwable throwable) {
                            // ignored
                        }
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                    }
                }, new DradatroAlertDialog.NegativeButtonClickListener() {
                    @Override
                    public void onClicked(DradatroAlertDialog iface) {
                        iface.dismiss();
                    }
                });
                dialog.display();
                break;
            }
            case R.id.menu_history_tablet_synchronize: {
                User userSettings = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
                // A logged-out user gets an explanatory message dialog and no sync dialog.
                if (!userSettings.isUserLoggedIn()) {
                    DradatroDialogs.showDialog(this.getActivity(), DradatroDialogs.createMessageDialog(this.getActivity(), R.string.error_sync_unavailable_title, R.string.not_logged_in, R.string.ok));
                    break;
                }
                SessionSyncDialogFragment sync = SessionSyncDialogFragment.newInstance();
                // Request code 128 routes the result back to onActivityResult, which reloads the
                // calendar.
                sync.setTargetFragment(this, 128);
                sync.show(this.getFragmentManager(), "syncSessionsFragment");
                break;
            }
            // Last case, so control leaves the switch without a break and reaches super like every
            // other item.
            case R.id.menu_history_tablet_add: {
                this.startActivity(new Intent(this.getActivity(), AddManualSessionActivity.class));
                Log.d("tracker", "onAddClick");
            }
        }
        // Every item, handled here or not, is also passed to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void shareSession() {
        User user = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
        // A user id above 0 counts as logged in; otherwise only a short toast is shown and no
        // activity starts.
        if (user.id.get() > 0) {
            Intent intent = new Intent(this.getActivity(), SocialSharingActivity.class);
            intent.putExtra("socialSharingSessionId", this.sessionId);
            intent.putExtra("socialSharingUploadType", 3);
            this.startActivity(intent);
        } else {
            Toast.makeText(this.getActivity(), R.string.user_not_logged_in, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onSessionPreviewClicked() {
        // Opens the sidebar only after a dismissal has set pendingRefresh and only while it is
        // closed; both open methods set sidebarOpen themselves.
        if (!this.sidebarOpen && this.pendingRefresh) {
            this.animator.open();
            this.getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public final void onTrackZoomRequested() {
        // close resets sidebarOpen before returning, so the rebuilt menu already shows the
        // closed-sidebar items.
        this.animator.close();
        this.getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public final void onSnapshotTaken() {
        // Only sets the flag; the next onSessionPreviewClicked acts on it unless a new session clears it
        // first.
        this.pendingRefresh = true;
    }

    @Override
    public final boolean isDrawerLocked() {
        // Returns true only while the sidebar is open, after asking the preview to zoom to the
        // track; sidebarOpen itself is not changed here.
        if (this.sidebarOpen) {
            this.previewFragment.zoomToTrack();
            return true;
        }
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both queries project the four columns onLoadFinished reads and sort newest first.
        // Without a sessionId argument, as in SessionContentObserver's restart with null args, the
        // first row is the most recent session.
        if (args == null || !args.containsKey("sessionId")) {
            return new CursorLoader(this.getActivity(), DradatroContentProvider.CONTENT_URI_SESSIONS, new String[]{"_ID", "startTime", "workoutType", "distance"}, null, null, "startTime DESC");
        } else {
            // Filtered to that one _ID; an unknown id yields an empty cursor, so no event follows.
            return new CursorLoader(this.getActivity(), DradatroContentProvider.CONTENT_URI_SESSIONS, new String[]{"_ID", "startTime", "workoutType", "distance"}, "_ID=" + args.getInt("sessionId"), null, "startTime DESC");
        }
    }

	@Override
	public void onLoaderReset(Loader loader) {}

    private void restoreActionBar() {
        // The host must be a NavigatorActivity, or this cast throws ClassCastException. Undoes
        // what open changes: up navigation on and the drawer indicator enabled again.
        NavigatorActivity navigatorActivity = (NavigatorActivity) this.getActivity();
        navigatorActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigatorActivity.setDrawerIndicatorEnabled(true);
    }

    @Override
    public final void onPositiveButtonClick(int id) {
        // 1 is the id given to the sync prompt in onActivityCreated; confirming it opens a sync
        // dialog built with timestamp 0L and request code 128.
        if (id == 1) {
            SessionSyncDialogFragment sync = SessionSyncDialogFragment.newInstanceWithTimestamp(0L);
            sync.setTargetFragment(this, 128);
            sync.show(this.getFragmentManager(), "syncSessionsFragment");
        }
    }

    @Override
    public final void onNegativeButtonClick(int id) {}

    /**
     * Lays panes side by side and moves them along X. Its size fields hold pixels measured in
     * setUp's first layout pass and stay 0 until then, which updateLayout checks.
     */
    class LandscapeAnimator implements TabletAnimator {
        final TabletHistoryFragment outerFragment = TabletHistoryFragment.this;
        int rootWidth;
        int detailWidth;
        int listWidth;
        int measuredOffset;
        int panelWidth;
        int collapsedWidth;
        /**
         * Starts as 16 dp; setUp converts it to pixels.
         */
        int margin = 16;

        @Override
        public final void setUp() {
            // Example: at a display density of 2 the 16 dp margin becomes 32 px.
            this.margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.margin, TabletHistoryFragment.this.getResources().getDisplayMetrics());
            TabletHistoryFragment.this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Example: root width 1280, margin 32, overview panel dimension 400 and detail
                    // width 400 give panelWidth 1280 - 32 - 400 = 848 and collapsedWidth 400 - 64
                    // = 336; the preview starts at that collapsed width.
                    LandscapeAnimator.this.measuredOffset = TabletHistoryFragment.this.detailView.getMeasuredWidth();
                    LandscapeAnimator.this.panelWidth = (int) (TabletHistoryFragment.this.rootView.getMeasuredWidth() - (float) LandscapeAnimator.this.margin - TabletHistoryFragment.this.getResources().getDimension(R.dimen.width_overview_panel));
                    LandscapeAnimator.this.collapsedWidth = LandscapeAnimator.this.measuredOffset - LandscapeAnimator.this.margin * 2;
                    TabletHistoryFragment.this.previewView.getLayoutParams().width = LandscapeAnimator.this.collapsedWidth;
                    TabletHistoryFragment.this.previewView.requestLayout();
                    // Removed after the first pass, so later layouts, including the width changes
                    // made by open and close, do not remeasure.
                    TabletHistoryFragment.this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        @Override
        public final void open() {
            NavigatorActivity ac = (NavigatorActivity) TabletHistoryFragment.this.getActivity();
            ac.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ac.setDrawerIndicatorEnabled(false);
            TabletHistoryFragment.this.sidebarOpen = true;
            TabletHistoryFragment.this.detailVisible = true;
            // Open layout: overview pushed off the left edge by panelWidth plus margin, preview at
            // the left margin widened to panelWidth, detail just to its right. With the numbers
            // above: overview to -880, preview to 32 and from its current width to 848, detail to
            // 912.
            ObjectAnimator t1 = ObjectAnimator.ofFloat(TabletHistoryFragment.this.overviewView, View.X, -this.panelWidth - (float) this.margin);
            ObjectAnimator t2 = ObjectAnimator.ofFloat(TabletHistoryFragment.this.previewView, View.X, this.margin);
            // View width has no animatable property, so this ValueAnimator writes the layout width
            // on every frame and requests a new layout.
            ValueAnimator t3 = ValueAnimator.ofInt(TabletHistoryFragment.this.previewView.getMeasuredWidth(), this.panelWidth);
            t3.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    TabletHistoryFragment.this.previewView.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                    TabletHistoryFragment.this.previewView.requestLayout();
                }
            });
            ObjectAnimator t4 = ObjectAnimator.ofFloat(TabletHistoryFragment.this.detailView, View.X, this.margin + (float) this.panelWidth + (float) this.margin);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(interpolator);
            // All four moves run together over 350 ms.
            set.setDuration(350L);
            set.playTogether(t1, t3, t2, t4);
            set.start();
            TabletHistoryFragment.this.previewFragment.hidePanels();
            TabletHistoryFragment.this.getActivity().supportInvalidateOptionsMenu();
        }

        @Override
        public final void close() {
            TabletHistoryFragment.this.restoreActionBar();
            TabletHistoryFragment.this.previewFragment.hideLegendPanel();
            TabletHistoryFragment.this.sidebarOpen = false;
            TabletHistoryFragment.this.detailVisible = false;
            // Reverses open: overview back at the margin, preview beside the overview slot and
            // shrunk to collapsedWidth, detail at measuredOffset plus margin. Example: overview to
            // 32, preview to 912 narrowing from 848 to 336, detail to 432.
            ObjectAnimator t1 = ObjectAnimator.ofFloat(TabletHistoryFragment.this.overviewView, View.X, this.margin);
            ObjectAnimator t2 = ObjectAnimator.ofFloat(TabletHistoryFragment.this.previewView, View.X, this.margin + (float) this.panelWidth + (float) this.margin);
            ValueAnimator t3 = ValueAnimator.ofInt(TabletHistoryFragment.this.previewView.getMeasuredWidth(), this.collapsedWidth);
            t3.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    TabletHistoryFragment.this.previewView.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                    TabletHistoryFragment.this.previewView.requestLayout();
                }
            });
            ObjectAnimator t4 = ObjectAnimator.ofFloat(TabletHistoryFragment.this.detailView, View.X, (float) this.measuredOffset + (float) this.margin);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(interpolator);
            set.setDuration(350L);
            set.playTogether(t1, t3, t2, t4);
            set.start();
            TabletHistoryFragment.this.previewFragment.showPanels();
            TabletHistoryFragment.this.getActivity().supportInvalidateOptionsMenu();
        }

        @Override
        public final void updateLayout(final boolean animate) {
            // not measured yet: wait for the first layout pass
            if (this.measuredOffset == 0) {
                // post queues swapPanes behind the pending work on the UI thread instead of
                // running it now.
                TabletHistoryFragment.this.rootView.post(new Runnable() {

                    @Override
                    public void run() {
                        LandscapeAnimator.this.swapPanes(animate);
                    }
                });
            } else {
                this.swapPanes(animate);
            }
        }

        public final void hideDetail() {
            if (TabletHistoryFragment.this.sidebarOpen) {
                this.close();
            }
        }

        /** The list (overview) shows while the sidebar is closed. */
        public final void animateList(boolean show) {
            this.animate(!show);
        }

        /** Opens the sidebar for show, closes it otherwise. */
        final void animate(boolean show) {
            if (show) {
                this.open();
            } else {
                this.close();
            }
        }

        /**
         * Exchanges the horizontal positions of previewView and detailView; both X values are read
         * before either view is changed.
         */
        final void swapPanes(boolean animate) {
            if (!animate) {
                float overviewOffset = TabletHistoryFragment.this.detailView.getX();
                float detailOffset = TabletHistoryFragment.this.previewView.getX();
                TabletHistoryFragment.this.detailView.setX(detailOffset);
                TabletHistoryFragment.this.previewView.setX(overviewOffset);
            } else {
                ObjectAnimator detailAnimation = ObjectAnimator.ofFloat(TabletHistoryFragment.this.previewView, View.X, TabletHistoryFragment.this.detailView.getX());
                ObjectAnimator previewAnimation = ObjectAnimator.ofFloat(TabletHistoryFragment.this.detailView, View.X, TabletHistoryFragment.this.previewView.getX());
                AnimatorSet set = new AnimatorSet();
                set.setInterpolator(interpolator);
                set.setDuration(350L);
                set.playTogether(detailAnimation, previewAnimation);
                set.start();
            }
        }
    }

    /**
     * Stacks panes vertically and moves them along Y; for a trackless session the preview also
     * slides out to the left.
     */
    class PortraitAnimator implements TabletAnimator {
        final TabletHistoryFragment outerFragment = TabletHistoryFragment.this;
        int rootWidth;
        int rootHeight;
        int lowerPanelY;
        int previewOffsetY;
        int detailHeight;
        int panelWidth;
        int margin = 16;

        @Override
        public final void setUp() {
            TabletHistoryFragment.this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Example: detail height 1000, margin 16 and overview panel height 300 give
                    // previewOffsetY 1000 - 32 - 300 = 668; the detail is placed at Y 1000 and the
                    // preview at Y 668, the closed layout.
                    PortraitAnimator.this.detailHeight = TabletHistoryFragment.this.detailView.getMeasuredHeight();
                    PortraitAnimator.this.panelWidth = TabletHistoryFragment.this.previewView.getMeasuredWidth();
                    PortraitAnimator.this.previewOffsetY = PortraitAnimator.this.detailHeight - PortraitAnimator.this.margin * 2 - (int) TabletHistoryFragment.this.getResources().getDimension(R.dimen.height_overview_panel);
                    TabletHistoryFragment.this.detailView.setY(PortraitAnimator.this.detailHeight);
                    TabletHistoryFragment.this.previewView.setY(PortraitAnimator.this.previewOffsetY);
                    TabletHistoryFragment.this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        @Override
        public final void open() {
            NavigatorActivity ac = (NavigatorActivity) TabletHistoryFragment.this.getActivity();
            ac.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ac.setDrawerIndicatorEnabled(false);
            // Start and end values are given explicitly, so each move begins from the closed
            // layout's positions. Example with the numbers above: overview 16 to -500 (integer
            // division), preview 668 to 16, detail 1000 to 668.
            ObjectAnimator t1 = ObjectAnimator.ofFloat(TabletHistoryFragment.this.overviewView, View.Y, this.margin, -this.detailHeight / 2);
            ObjectAnimator t2 = ObjectAnimator.ofFloat(TabletHistoryFragment.this.previewView, View.Y, this.previewOffsetY, this.margin);
            ObjectAnimator t3 = ObjectAnimator.ofFloat(TabletHistoryFragment.this.detailView, View.Y, this.detailHeight, this.previewOffsetY);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(interpolator);
            set.setDuration(350L);
            set.playTogether(t1, t2, t3);
            set.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {}
            });
            set.start();
            TabletHistoryFragment.this.sidebarOpen = true;
            TabletHistoryFragment.this.detailVisible = true;
        }

        @Override
        public final void close() {
            TabletHistoryFragment.this.restoreActionBar();
            TabletHistoryFragment.this.previewFragment.hideLegendPanel();
            // Exactly reverses open's ranges; sidebarOpen becomes false once the set has been
            // started.
            ObjectAnimator t1 = ObjectAnimator.ofFloat(TabletHistoryFragment.this.overviewView, View.Y, -this.detailHeight / 2, this.margin);
            ObjectAnimator t2 = ObjectAnimator.ofFloat(TabletHistoryFragment.this.previewView, View.Y, this.margin, this.previewOffsetY);
            ObjectAnimator t3 = ObjectAnimator.ofFloat(TabletHistoryFragment.this.detailView, View.Y, this.previewOffsetY, this.detailHeight);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(interpolator);
            set.setDuration(350L);
            set.playTogether(t1, t2, t3);
            set.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

            });
            set.start();
            TabletHistoryFragment.this.sidebarOpen = false;
            TabletHistoryFragment.this.detailVisible = false;
        }

        @Override
        public final void updateLayout(final boolean animate) {
            // not measured yet: wait for the first layout pass
            if (this.detailHeight == 0) {
                TabletHistoryFragment.this.rootView.post(new Runnable() {

                    @Override
                    public void run() {
                        PortraitAnimator.this.swapPanes(animate);
                    }
                });
            } else {
                this.swapPanes(animate);
            }
        }

        public final void hideDetail() {
            if (TabletHistoryFragment.this.sidebarOpen) {
                this.close();
            }
        }

        /** The list (overview) shows while the sidebar is closed. */
        public final void animateList(boolean show) {
            this.animate(!show);
        }

        /** Opens the sidebar for show, closes it otherwise. */
        final void animate(boolean show) {
            if (show) {
                this.open();
            } else {
                this.close();
            }
        }

        /**
         * For a trackless session the preview slides off to -panelWidth and the detail rises to
         * previewOffsetY; otherwise both move back. The 350 ms start delay equals the open and
         * close duration, so a swap started with one of them begins as it ends.
         */
        final void swapPanes(boolean animate) {
            if (animate) {
                ObjectAnimator out;
                ObjectAnimator in;
                if (TabletHistoryFragment.this.hasSelection) {
                    out = ObjectAnimator.ofFloat(TabletHistoryFragment.this.previewView, View.X, this.margin, -this.panelWidth);
                    in = ObjectAnimator.ofFloat(TabletHistoryFragment.this.detailView, View.Y, this.detailHeight, this.previewOffsetY);
                } else {
                    out = ObjectAnimator.ofFloat(TabletHistoryFragment.this.previewView, View.X, -this.panelWidth, this.margin);
                    in = ObjectAnimator.ofFloat(TabletHistoryFragment.this.detailView, View.Y, this.previewOffsetY, this.detailHeight);
                }
                AnimatorSet set = new AnimatorSet();
                set.setInterpolator(interpolator);
                set.setStartDelay(350L);
                set.setDuration(350L);
                set.playTogether(out, in);
                set.start();
            } else if (TabletHistoryFragment.this.hasSelection) {
                TabletHistoryFragment.this.previewView.setX(-this.panelWidth);
                TabletHistoryFragment.this.detailView.setY(this.previewOffsetY);
            } else {
                TabletHistoryFragment.this.previewView.setX(this.margin);
                TabletHistoryFragment.this.detailView.setY(this.detailHeight);
            }
        }
    }

    /**
     * Both animators keep this contract: setUp once after the view is created and before open,
     * close or updateLayout; updateLayout may be called before measurement and then defers itself.
     */
    /** The menu items depend on the pane layout, so it is rebuilt whenever the panes change. */
    final void refreshMenu() {
        if (this.getActivity() != null) {
            this.getActivity().supportInvalidateOptionsMenu();
        }
    }

    interface PanelLayoutListener {
        void onPanelsMeasured(int detailWidth, int listWidth);

        void onPanelsShown();

        void onPanelsHidden();
    }

    interface TabletAnimator {
        void setUp();

        void open();

        void close();

        void updateLayout(boolean animate);

        void hideDetail();

        void animateList(boolean show);
    }

    private class SessionContentObserver extends ContentObserver {
        public SessionContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // calendarFragment is null until onCreateView runs, and isAdded keeps getLoaderManager
            // from being used by a detached fragment. Restarting with null args drops any
            // sessionId filter, so after a change the newest session is loaded and selected.
            if (TabletHistoryFragment.this.calendarFragment != null) {
                TabletHistoryFragment.this.calendarFragment.reloadSessions();
            }
            if (TabletHistoryFragment.this.isAdded()) {
                TabletHistoryFragment.this.getLoaderManager().restartLoader(0, null, TabletHistoryFragment.this);
            }
        }
    }

    /**
     * Positive-button handler of the session delete confirmation. It tears down the detail and
     * selection UI, hands the selected ids to the content provider with the progress dialog, then
     * reloads the history list.
     */
    static class DeleteConfirmListener implements DradatroAlertDialog.PositiveButtonClickListener {
        final TabletHistoryFragment fragment;
        final AlertDialog progressDialog;

        DeleteConfirmListener(TabletHistoryFragment fragment, AlertDialog progressDialog) {
            this.fragment = fragment;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onClicked(DradatroAlertDialog dialog) {
            EventBus.getDefault().removeStickyEvent(HistorySessionSelectedEvent.class);
            dialog.dismiss();
            this.progressDialog.show();
            if (this.fragment.detailVisible) {
                this.fragment.panelAnimator.hideDetail();
            }
            if (this.fragment.selectionMode) {
                this.fragment.selectionMode = false;
                this.fragment.panelAnimator.animateList(true);
            }
            // The progress dialog is shown before it is handed over with the selected ids, so it is
            // already visible while the ids are processed.
            ContentProviderManager.getInstance((Context) null).attachDialog(this.fragment.selectedSessionIds, this.progressDialog);
            if (this.fragment.historyAdapter != null) {
                this.fragment.historyAdapter.clearSelection();
            }
            // forceLoad makes sure the loader runs again even if it already holds data, so removed
            // sessions drop out of the list.
            this.fragment.getLoaderManager().restartLoader(0, null, this.fragment).forceLoad();
            this.fragment.sessionId = 0;
        }
    }

    /**
     * Negative-button handler of the confirmation dialog. It only closes the dialog and leaves the
     * selection and panels untouched.
     */
    static class DeleteCancelListener implements DradatroAlertDialog.NegativeButtonClickListener {
        final TabletHistoryFragment fragment;

        DeleteCancelListener(TabletHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClicked(DradatroAlertDialog dialog) {
            dialog.dismiss();
        }
    }
}
