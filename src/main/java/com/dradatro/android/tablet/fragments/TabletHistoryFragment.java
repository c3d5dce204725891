/*
 * Runs the tablet history screen, which places a calendar, a month summary, a session preview, a
 * session detail and a map snapshot as child fragments in panes that slide with animations. A
 * sessions cursor loader finds the newest non-deleted session, or the one given in the arguments,
 * and posts it as a sticky SessionSlot on EventBus. The slot handler then swaps the detail pane in
 * or out through a LayoutStrategy chosen by orientation. Preview callbacks expand and collapse the
 * detail pane, and a ContentObserver on the sessions URI reloads the data. The callbacks and both
 * strategies read and write the shared fields sessionId, showingDetail, detailActive and
 * pendingShow.
 */
package com.dradatro.android.tablet.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.AddManualSessionActivity;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.drawer.MaterialDrawerActivity;
import com.dradatro.android.common.util.ActionBarUtils;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.fragments.bolt.SessionDetailFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.tablet.model.SessionSlot;
import com.dradatro.android.user.UserSettings2;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.util.Calendar;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the session cursor as loader callbacks, back presses from the drawer activity, and map,
 * camera and share events from the preview fragment.
 */
public class TabletHistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, BackPressListener, SessionPreviewFragment.SessionPreviewCallbacks {

	/**
	 * ButterKnife binds these views in onCreateView and unbinds them in onDestroyView, so they are
	 * only usable between those two calls.
	 */
	@Bind(R.id.fragment_history_tablet_detail) protected View detail;
	@Bind(R.id.fragment_history_tablet_overview) protected View overview;
	@Bind(R.id.fragment_history_tablet_preview) protected View preview;
	@Bind(R.id.fragment_history_tablet_map_snapshot) protected View snapshot;

	/**
	 * Both layouts share this one interpolator for all their pane animations.
	 */
	private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

	/**
	 * Inflated root; the strategies measure it and toggle the visibility of its children.
	 */
	private ViewGroup container;

	private SessionCalendarFragment calendarFragment;
	private SessionPreviewFragment previewFragment;
	private SessionSummaryFragment summaryFragment;
	private SessionDetailFragment detailFragment;
	private TabletBoltMapFragment snapshotFragment;

	/**
	 * Chosen in onCreate from the orientation at that moment and kept for the life of this
	 * instance.
	 */
	private LayoutStrategy layoutStrategy;
	private SessionObserver contentObserver;
	/**
	 * -1 means nothing is selected yet; showLatestSession and SessionObserver only load the newest
	 * session while it is -1.
	 */
	private int sessionId = -1;
	/**
	 * True while a strategy's showDetail has expanded the detail pane; hideDetail and
	 * clearSelection set it back to false.
	 */
	private boolean showingDetail = false;
	/**
	 * True while a selected SessionSlot has swapped the detail pane into place.
	 */
	private boolean detailActive = false;
	/**
	 * Set when the preview reports that its snapshot is shown; onMapClicked only expands after
	 * that, and each newly handled slot clears it.
	 */
	private boolean pendingShow = false;
	/**
	 * True when the arguments named a session; the next slot is then handled even if its value
	 * equals sessionId.
	 */
	private boolean sessionFromArgs = false;

	/**
	 * When the user id changes, the cached sticky selection, summary and data events are dropped,
	 * so later subscribers don't receive state from the previous user.
	 */
	private Observer userObserver = new Observer() {
		@Override
		public void onPropertyChanged(IObservable<?> iObservable, Collection<Object> initiators) {
			EventBus.getDefault().removeStickyEvent(SessionSlot.class);
			EventBus.getDefault().removeStickyEvent(SessionSummary.class);
			EventBus.getDefault().removeStickyEvent(SessionData.class);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Paired with the unsubscribe in onDetach, so the observer is only registered while
		// attached.
		UserSettings2.getInstance().userId.subscribe(userObserver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		UserSettings2.getInstance().userId.unsubscribe(userObserver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// args hands sessionId to onCreateLoader, which then limits the query to that single row.
		Bundle args = new Bundle();
		if (getArguments() != null) {
			if (getArguments().containsKey("sessionId")) {
				sessionFromArgs = true;
				sessionId = getArguments().getInt("sessionId");
				args.putInt("sessionId", sessionId);
			}
		}

		// onSaveInstanceState always writes the key, so a restored instance also restarts the
		// loader, using the current field value (-1 unless the arguments set it).
		if (savedInstanceState == null) {
			getLoaderManager().initLoader(0, args, this);
		} else if (savedInstanceState.containsKey("sessionId")) {
			args.putInt("sessionId", sessionId);
			getLoaderManager().initLoader(0, args, this);
		}

		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutStrategy = new LandscapeLayout();
		} else {
			layoutStrategy = new PortraitLayout();
		}

		// The Handler is bound to the thread running onCreate, so SessionObserver.onChange runs
		// there.
		contentObserver = new SessionObserver(new Handler());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		container = (ViewGroup) inflater.inflate(R.layout.fragment_tablet_history, parent, false);
		ButterKnife.bind(this, container);

		FragmentManager fm = getChildFragmentManager();

		// On a fresh start the children are created and tagged. After a restore, the child
		// FragmentManager has already re-added them, so they are looked up by those same tags.
		if (savedInstanceState == null) {
			calendarFragment = SessionCalendarFragment.newInstance();
			previewFragment = SessionPreviewFragment.newInstance();
			summaryFragment = SessionSummaryFragment.newInstance();
			detailFragment = SessionDetailFragment.newInstance();
			snapshotFragment = TabletBoltMapFragment.newInstance(true);

			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_history_tablet_calendar_fragment, calendarFragment, "calendarFragment");
			ft.replace(R.id.fragment_history_tablet_preview_fragment, previewFragment, "previewFragment");
			ft.replace(R.id.fragment_history_tablet_summary_fragment, summaryFragment, "summaryFragment");
			ft.replace(R.id.fragment_history_tablet_detail_fragment, detailFragment, "detailFragment");
			ft.replace(R.id.fragment_history_tablet_map_snapshot_fragment, snapshotFragment, "snapshotFragment");
			ft.commit();
		} else { // recover references to the fragments
			calendarFragment = (SessionCalendarFragment) fm.findFragmentByTag("calendarFragment");
			previewFragment = (SessionPreviewFragment) fm.findFragmentByTag("previewFragment");
			summaryFragment = (SessionSummaryFragment) fm.findFragmentByTag("summaryFragment");
			detailFragment = (SessionDetailFragment) fm.findFragmentByTag("detailFragment");
			snapshotFragment = (TabletBoltMapFragment) fm.findFragmentByTag("snapshotFragment");
		}
		// The preview needs the snapshot map; onDestroyView clears this link again.
		previewFragment.setMapFragment(snapshotFragment);

		Calendar c = Calendar.getInstance();
		// The summary opens on the current month; Calendar.MONTH is zero-based.
		summaryFragment.loadMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));

		// Must run after ButterKnife.bind, because the strategies read the bound panes and
		// container.
		layoutStrategy.prepareLayout();

		// When opened for a specific session, sharing starts at once through the detail fragment.
		if (sessionFromArgs) {
			share();
		}

		if (getActivity() instanceof MaterialDrawerActivity) {
			ActionBarUtils.showDrawerIndicator((MaterialDrawerActivity) getActivity());
		}

		return container;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The SessionSlot subscription is sticky, so registering here delivers the last posted
		// slot right away.
		EventBus.getDefault().register(this);
		// Passing false for notifyForDescendants limits callbacks to the sessions URI itself; the
		// observer is active only between onStart and onStop.
		getActivity().getContentResolver().registerContentObserver(DradatroContentProvider.SESSIONS_URI, false, contentObserver);
	}

	@Override
	public void onStop() {
		super.onStop();

		EventBus.getDefault().unregister(this);
		getActivity().getContentResolver().unregisterContentObserver(contentObserver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the detail action visibility after a resume, to match the current pane state.
		detailFragment.setShowDetailActions(showingDetail || detailActive);
	}

	@Override
	public void onDestroyView() {
		// Detaches the map from the preview before the snapshot reference is dropped.
		if (previewFragment != null) {
			previewFragment.setMapFragment(null);
		}
		snapshotFragment = null;

		unlockNavigator();

		FragmentActivity activity = getActivity();
		// During a configuration change the sticky slot is kept, so the new instance re-selects
		// it; otherwise it is removed and the next visit begins without a selection.
		if (activity != null && !activity.isChangingConfigurations()) {
			EventBus.getDefault().removeStickyEvent(SessionSlot.class);
		}

		ButterKnife.unbind(this);

		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Always written, even as -1, which makes onCreate restart the loader after a restore.
		savedInstanceState.putInt("sessionId", sessionId);
	}

	/**
	 * Runs on the main thread for each posted slot, and once on registration if a sticky slot
	 * exists.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SessionSlot session) {
		// A slot equal to the current sessionId is ignored, unless the session came from the
		// arguments and this is the first slot handled.
		if (sessionFromArgs || sessionId != session.weekIndex) {
			sessionFromArgs = false;
			detailFragment.resetViewPager();

			if (session.selected) {
				detailFragment.setShowDetailActions(true);
			}

			// Only a change in the selected flag swaps panes; layoutPanes is told whether a slot
			// had been handled before (sessionId != -1).
			if (session.selected && !detailActive) {
				detailActive = true;
				layoutStrategy.layoutPanes(sessionId != -1);
			} else if (!session.selected && detailActive) {
				detailActive = false;
				layoutStrategy.layoutPanes(sessionId != -1);
				detailFragment.setShowDetailActions(false);
			}

			// Stores the slot's weekIndex and makes map clicks wait for the next snapshot.
			sessionId = session.weekIndex;
			pendingShow = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 128 reloads the calendar; other results are ignored here.
		if (requestCode == 128) {
			if (calendarFragment != null) {
				calendarFragment.restartLoader();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_history_tablet, menu);
		// Add is hidden while the detail is expanded; the show and hide paths call
		// supportInvalidateOptionsMenu to rebuild this menu.
		menu.findItem(R.id.menu_history_tablet_add).setVisible(!showingDetail);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home acts as back while the detail is expanded, and then still falls through to super.
		if (item.getItemId() == android.R.id.home && showingDetail) {
			onBackPressed();
		}

		if (item.getItemId() == R.id.menu_history_tablet_add) {
			openAddSession();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onShareClicked() {
		share();
	}

	private void share() {
		detailFragment.shareSession();
	}

	private void openAddSession() {
		startActivity(new Intent(getActivity(), AddManualSessionActivity.class));
	}

	@Override
	public void onMapClicked() {
		// Expands only if the detail isn't already shown and the snapshot has been reported as
		// shown.
		if (!showingDetail && pendingShow) {
			layoutStrategy.showDetail();
			detailFragment.setShowDetailActions(true);
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onCameraRestored() {
		// The preview has restored its camera, so the detail collapses, its pager resets and its
		// actions are hidden.
		layoutStrategy.hideDetail();
		detailFragment.resetViewPager();
		detailFragment.setShowDetailActions(false);
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onSnapshotShown() {
		pendingShow = true;
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed only while the detail is expanded; collapsing is left to the preview's
		// restoreLayout.
		if (showingDetail) {
			previewFragment.restoreLayout();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String[] projection = new String[]{
				"_ID",
				"startTime",
				"workoutType",
				"distance"
		};

		String selection;
		// With a session id, e.g. 42, the selection becomes "_ID=42 AND deletedAt < 0". Otherwise
		// it matches every row with deletedAt < 0. Rows are sorted newest first, so the first row
		// is the latest session.
		if (args != null && args.containsKey("sessionId")) {
			selection = "_ID=" + args.getInt("sessionId") + " AND deletedAt < 0";
		} else {
			selection = "deletedAt < 0";
		}

		return new CursorLoader(getActivity(),
				DradatroContentProvider.SESSIONS_URI,
				projection,
				selection,
				null,
				"startTime DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		showLatestSession(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {}

	public void showLatestSession(Loader<Cursor> loader, Cursor data) {
		// Once a session is selected, later loads do not override it.
		if (sessionId != -1) {
			return;
		}

		if (data != null) {
			// An empty cursor posts nothing, so no slot is selected.
			if (data.moveToFirst()) {
				int id = data.getInt(data.getColumnIndex("_ID"));
				long startTime = data.getLong(data.getColumnIndex("startTime"));
				long distance = data.getLong(data.getColumnIndex("distance"));

				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(startTime);

				// Packs year and day of year, e.g. day 45 of year Y gives Y*1000+45, so a later
				// day always yields a larger value.
				int weekIndex = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
				boolean manualEntry = false;

				int type = data.getInt(data.getColumnIndex("workoutType"));
				WorkoutType.Type workoutType = WorkoutType.Type.getType(type);
				// A session counts as a manual entry if its type is ManualEntry or its distance is
				// zero.
				if (workoutType == WorkoutType.Type.ManualEntry || distance == 0) {
					manualEntry = true;
				}

				// Posted sticky, so subscribers that register later, this fragment included, still
				// receive it.
				EventBus.getDefault().postSticky(new SessionSlot(id, weekIndex, manualEntry));
			}
		}
	}

	public void clearSelection() {
		// If the detail is expanded without a swapped-in pane, it collapses; otherwise a
		// swapped-in pane is swapped back without animation.
		if (showingDetail && !detailActive) {
			layoutStrategy.hideDetail();
		} else {
			if (detailActive) {
				detailActive = false;
				layoutStrategy.layoutPanes(false);
			}
		}

		showingDetail = false;

		if (previewFragment != null) {
			previewFragment.reset();
		}

		if (calendarFragment != null) {
			calendarFragment.restartLoader();
		}

		if (detailFragment != null) {
			detailFragment.setShowDetailActions(false);
		}

		// sessionId goes back to -1 only after one second, so slots that arrive in between still
		// compare against the old value. The manual onChange then reloads the latest session.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				sessionId = -1;
				contentObserver.onChange(true);
			}
		}, 1000);
	}

	/**
	 * Reloads the calendar on every sessions change, and reloads the latest session only while
	 * nothing is selected.
	 */
	private class SessionObserver extends ContentObserver {

		public SessionObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (calendarFragment != null) {
				calendarFragment.restartLoader();
			}

			// isAdded guards against a delayed or late callback arriving after detach; null args
			// query all non-deleted sessions.
			if (sessionId == -1 && isAdded()) {
				getLoaderManager().restartLoader(0, null, TabletHistoryFragment.this);
			}
		}
	}

	/**
	 * Both helpers cast the host to NavigatorActivity, so any other host throws
	 * ClassCastException.
	 */
	private void lockNavigator() {
		ActionBarUtils.showBackArrow((NavigatorActivity) getActivity());
	}

	private void unlockNavigator() {
		ActionBarUtils.showDrawerIndicator((NavigatorActivity) getActivity());
	}

	/**
	 * prepareLayout runs once, after the views are bound. layoutPanes swaps the preview and detail
	 * panes on selection, and showDetail and hideDetail expand and collapse the detail view.
	 */
	interface LayoutStrategy {

		void prepareLayout();
		void layoutPanes(boolean needsAnimation);
		void showDetail();
		void hideDetail();
	}

	class PortraitLayout implements LayoutStrategy {

		/**
		 * Starts in dp and is converted to pixels on the first real layout; the listener is
		 * removed then, so the conversion happens once.
		 */
		private int margin = 16;
		private int width;
		private int height;
		private int lowerOffset;

		@Override
		public void prepareLayout() {
			// Children stay invisible until measured, so panes never show at unpositioned spots.
			for (int i = 0; i < container.getChildCount(); i++) {
				container.getChildAt(i).setVisibility(View.INVISIBLE);
			}

			ViewTreeObserver treeObserver = container.getViewTreeObserver();
			treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// Layout passes with zero width are skipped and the listener stays attached
					// until a real size arrives.
					if (container.getWidth() == 0) {
						return;
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

					margin = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							margin,
							getResources().getDisplayMetrics()
					);

					height = container.getHeight();
					width = container.getWidth();
					lowerOffset = height / 2 + margin / 2;

					// Example: height 1000 px and margin 32 px give lowerOffset 516 and
					// halfDetailSize 452. That puts the overview at 32..484 and the lower panes at
					// 516..968, with 32 px gaps.
					int halfDetailSize = height / 2 - margin - margin / 2;

					ViewGroup.LayoutParams overviewParams = overview.getLayoutParams();
					overviewParams.height = halfDetailSize;
					overview.setLayoutParams(overviewParams);
					overview.setY(margin);

					ViewGroup.LayoutParams previewParams = preview.getLayoutParams();
					previewParams.height = halfDetailSize;
					preview.setLayoutParams(previewParams);
					preview.setY(lowerOffset);

					ViewGroup.LayoutParams detailParams = detail.getLayoutParams();
					detailParams.height = halfDetailSize;
					detail.setLayoutParams(detailParams);
					detail.setY(lowerOffset);

					ViewGroup.LayoutParams snapshotParams = snapshot.getLayoutParams();
					snapshotParams.height = halfDetailSize;
					snapshot.setLayoutParams(snapshotParams);
					// The snapshot starts at y = height, just below the visible area.
					snapshot.setY(height);

					int previewWidth = preview.getWidth();
					// In portrait the preview keeps a single width, so both range bounds are the
					// same.
					previewFragment.setRange(previewWidth, previewWidth);

					for (int i = 0; i < container.getChildCount(); i++) {
						container.getChildAt(i).setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void showDetail() {
			lockNavigator();

			// The overview slides up off screen, the preview moves up to the top slot, and the
			// detail rises from the bottom into the lower slot.
			ObjectAnimator showOverview =
					ObjectAnimator.ofFloat(overview, View.Y, margin, -height / 2);
			ObjectAnimator showPreview =
					ObjectAnimator.ofFloat(preview, View.Y, lowerOffset, margin);
			ObjectAnimator showDetail =
					ObjectAnimator.ofFloat(detail, View.Y, height, lowerOffset);

			AnimatorSet showAnimatorSet = new AnimatorSet();
			showAnimatorSet.setInterpolator(interpolator);
			showAnimatorSet.setDuration(350);
			showAnimatorSet.playTogether(showOverview, showPreview, showDetail);
			showAnimatorSet.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					// The preview controls are hidden only after the slide finishes.
					previewFragment.hideControls();
				}
			});
			showAnimatorSet.start();
			showingDetail = true;
		}

		@Override
		public void hideDetail() {
			unlockNavigator();

			// Reverses showDetail: the overview comes back down, the preview returns to the lower
			// slot and the detail drops below the screen.
			previewFragment.hideActions();

			ObjectAnimator hideOverview =
					ObjectAnimator.ofFloat(overview, View.Y, -height / 2, margin);
			ObjectAnimator hidePreview =
					ObjectAnimator.ofFloat(preview, View.Y, margin, lowerOffset);
			ObjectAnimator hideDetail =
					ObjectAnimator.ofFloat(detail, View.Y, lowerOffset, height);

			final AnimatorSet hideAnimatorSet = new AnimatorSet();
			hideAnimatorSet.setInterpolator(interpolator);
			hideAnimatorSet.setDuration(350);
			hideAnimatorSet.playTogether(hideOverview, hidePreview, hideDetail);
			hideAnimatorSet.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					previewFragment.showControls();
				}
			});
			hideAnimatorSet.start();
			showingDetail = false;
		}

		@Override
		public void layoutPanes(final boolean needsAnimation) {
			// height is still 0 before the first measured layout, so the swap is deferred to a
			// later main-thread message.
			if (height == 0) {
				container.post(new Runnable() {

					@Override
					public void run() {
						swapPanes(needsAnimation);
					}
				});
			} else {
				swapPanes(needsAnimation);
			}
		}

		private void swapPanes(final boolean needsAnimation) {
			// When active, the preview slides off to the left and the detail rises into the lower
			// slot; otherwise the reverse happens. The 350 ms start delay matches the show and
			// hide duration.
			if (needsAnimation) {
				ObjectAnimator slideDetailToPreview;
				ObjectAnimator slidePreviewToDetail;
				if (detailActive) {
					slideDetailToPreview = ObjectAnimator.ofFloat(preview, View.X, margin, -width);
					slidePreviewToDetail = ObjectAnimator.ofFloat(detail, View.Y, height, lowerOffset);
				} else {
					slideDetailToPreview = ObjectAnimator.ofFloat(preview, View.X, -width, margin);
					slidePreviewToDetail = ObjectAnimator.ofFloat(detail, View.Y, lowerOffset, height);
				}
				AnimatorSet showAnimatorSet = new AnimatorSet();
				showAnimatorSet.setInterpolator(interpolator);
				showAnimatorSet.setStartDelay(350);
				showAnimatorSet.setDuration(350);
				showAnimatorSet.playTogether(slideDetailToPreview, slidePreviewToDetail);
				showAnimatorSet.start();
			} else {
				// Without animation the panes jump straight to the same end positions.
				if (detailActive) {
					preview.setX(-width);
					detail.setY(lowerOffset);
				} else {
					preview.setX(margin);
					detail.setY(height);
				}
			}
		}
	}

	class LandscapeLayout implements LayoutStrategy {

		/**
		 * Converted from dp to pixels at the start of prepareLayout, before any measuring.
		 */
		private int margin = 16;
		private int fullWidth;
		private int previewWidth;
		private int overviewWidth;

		@Override
		public void prepareLayout() {
			margin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					margin,
					getResources().getDisplayMetrics()
			);

			for (int i = 0; i < container.getChildCount(); i++) {
				container.getChildAt(i).setVisibility(View.INVISIBLE);
			}

			ViewTreeObserver treeObserver = container.getViewTreeObserver();
			treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// Unlike portrait, the first layout pass is used even if its width is still 0.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

					fullWidth = container.getWidth();
					previewWidth = preview.getWidth();
					// Example: fullWidth 1200, previewWidth 400 and margin 32 give overviewWidth
					// 704. That puts the preview at x 768, ending at 1168 with a 32 px right
					// margin.
					overviewWidth = fullWidth - previewWidth - 3 * margin;

					ViewGroup.LayoutParams overviewParams = overview.getLayoutParams();
					overviewParams.width = overviewWidth;
					overviewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
					overview.setLayoutParams(overviewParams);
					// The snapshot shares the overview's params object, so it gets the same width
					// and full height.
					snapshot.setLayoutParams(overviewParams);

					// The snapshot and detail start off the right edge.
					snapshot.setX(fullWidth);
					overview.setX(margin);
					preview.setX(margin + overviewWidth + margin);
					detail.setX(fullWidth + margin);

					// The preview's range runs from its collapsed width to the overview width.
					previewFragment.setRange(previewWidth, overviewWidth);

					for (int i = 0; i < container.getChildCount(); i++) {
						container.getChildAt(i).setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void showDetail() {
			lockNavigator();

			showingDetail = true;

			// Single-value animators start from the current X. The overview slides off left by its
			// width plus margin, the preview moves left while widening to overviewWidth, and the
			// detail takes the preview's old x.
			ObjectAnimator showOverview =
					ObjectAnimator.ofFloat(overview, View.X, -overviewWidth - margin);
			ObjectAnimator showPreview =
					ObjectAnimator.ofFloat(preview, View.X, margin);

			ValueAnimator animator = ValueAnimator.ofInt(preview.getMeasuredWidth(), overviewWidth);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int val = (Integer) valueAnimator.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
					layoutParams.width = val;
					preview.setLayoutParams(layoutParams);
				}
			});

			ObjectAnimator showDetail =
					ObjectAnimator.ofFloat(detail, View.X, margin + overviewWidth + margin);

			AnimatorSet showAnimatorSet = new AnimatorSet();
			showAnimatorSet.setInterpolator(interpolator);
			showAnimatorSet.setDuration(350);
			showAnimatorSet.playTogether(showOverview, animator, showPreview, showDetail);
			showAnimatorSet.start();

			// Controls are hidden at once here, not when the animation ends.
			previewFragment.hideControls();
			getActivity().supportInvalidateOptionsMenu();
		}

		@Override
		public void hideDetail() {
			unlockNavigator();

			previewFragment.hideActions();

			showingDetail = false;

			ObjectAnimator hideOverview =
					ObjectAnimator.ofFloat(overview, View.X, margin);
			ObjectAnimator hidePreview =
					ObjectAnimator.ofFloat(preview, View.X, margin + overviewWidth + margin);

			// The preview narrows back to its measured width while returning to its own column.
			ValueAnimator animator = ValueAnimator.ofInt(preview.getMeasuredWidth(), previewWidth);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int val = (Integer) valueAnimator.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
					layoutParams.width = val;
					preview.setLayoutParams(layoutParams);
				}
			});

			ObjectAnimator hideDetail = ObjectAnimator.ofFloat(detail, View.X, fullWidth + margin);

			AnimatorSet hideAnimatorSet = new AnimatorSet();
			hideAnimatorSet.setInterpolator(interpolator);
			hideAnimatorSet.setDuration(350);
			hideAnimatorSet.playTogether(hideOverview, animator, hidePreview, hideDetail);
			hideAnimatorSet.start();

			// Controls return at once, while the panes are still sliding.
			previewFragment.showControls();
			getActivity().supportInvalidateOptionsMenu();
		}

		@Override
		public void layoutPanes(final boolean needsAnimation) {
			// fullWidth stays 0 until prepareLayout's listener has run, so the swap is deferred to
			// a later main-thread message.
			if (fullWidth == 0) {
				container.post(new Runnable() {

					@Override
					public void run() {
						swapPanes(needsAnimation);
					}
				});
			} else {
				swapPanes(needsAnimation);
			}
		}

		private void swapPanes(final boolean needsAnimation) {
			// Exchanges the X positions of the preview and detail: with needsAnimation false they
			// jump at once, otherwise they slide over 350 ms.
			if (!needsAnimation) {
				float detailX = detail.getX();
				float previewX = preview.getX();

				detail.setX(previewX);
				preview.setX(detailX);
			} else {
				ObjectAnimator movePreview = ObjectAnimator.ofFloat(preview, View.X, detail.getX());
				ObjectAnimator moveDetail = ObjectAnimator.ofFloat(detail, View.X, preview.getX());

				AnimatorSet swapAnimatorSet = new AnimatorSet();
				swapAnimatorSet.setInterpolator(interpolator);
				swapAnimatorSet.setDuration(350);
				swapAnimatorSet.playTogether(movePreview, moveDetail);
				swapAnimatorSet.start();
			}
		}
	}
}
