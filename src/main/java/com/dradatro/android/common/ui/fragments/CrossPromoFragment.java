/*
 * Shows the app entries returned by DradatroAppCatalog.findInstalledApps in a grid and opens a
 * store link when one is tapped. onCreate resolves the origin label, loads the entry list once and
 * sends tracking events. onCreateView then shows a notice when the list is short and binds
 * CrossPromoAdapter, which reads the same list. A tap picks a campaign name, builds a link through
 * AppLinkUtil, tracks a click and opens the URL. The options menu offers a store shortcut that is
 * hidden unless the market name is GOOGLE.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.ui.activities.base.DradatroEmptyFragmentActivity;
import com.dradatro.android.common.ui.activities.base.DradatroToolbarFragmentActivity;
import com.dradatro.android.common.ui.layout.CrossPromoItemView;
import com.dradatro.android.common.util.DradatroAppCatalog;
import com.dradatro.android.common.util.DradatroAppCatalog.AppEntry;
import com.dradatro.android.common.util.AppLinkUtil;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;

import java.util.List;

public class CrossPromoFragment extends BaseFragment {

	private View root;
	private List<AppEntry> items;
	protected GridView itemGrid;
	protected TextView congratsText;

	/**
	 * Read from the host activity's intent, not from the fragment arguments.
	 */
	public static final String EXTRA_AFTER_SESSION = "extraAfterSession";
	public static final String KEY_ORIGIN = "origin";
	/**
	 * Set again on every grid tap before it is used, so this initial value is only a placeholder.
	 */
	private String campaign = "cross_promo";
	/**
	 * Passed as the label of every tracking event and into each generated store link.
	 */
	private String origin;

	/**
	 * Tags the screen as "cross_promo_page". The "settings" fallback in onCreate applies only when
	 * the arguments carry no origin, for example after newInstance(null).
	 */
	public static CrossPromoFragment newInstance() {
		CrossPromoFragment f = new CrossPromoFragment();

		Bundle args = new Bundle();
		args.putString(KEY_ORIGIN, "cross_promo_page");
		f.setArguments(args);

		return f;
	}

	public static CrossPromoFragment newInstance(String origin) {
		CrossPromoFragment f = new CrossPromoFragment();

		Bundle args = new Bundle();
		args.putString(KEY_ORIGIN, origin);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Only these two host types get the title; any other host keeps its own.
		if (activity instanceof DradatroEmptyFragmentActivity || activity instanceof DradatroToolbarFragmentActivity) {
			activity.setTitle(AppResources.StringRes.drawer_dradatro_apps);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			origin = getArguments().getString(KEY_ORIGIN);
		}

		if (origin == null) {
			origin = "settings";
		}

		setHasOptionsMenu(true);

		// The behaviour report is sent only when the launching intent carries this extra set to
		// true.
		if (getActivity().getIntent().hasExtra(EXTRA_AFTER_SESSION) && getActivity().getIntent().getBooleanExtra(EXTRA_AFTER_SESSION, false)) {
			BehaviourReporter.report(17196646403L, getActivity());
		}

		// Both the adapter and the click listener index into this list, so it must be loaded
		// before onCreateView runs.
		items = DradatroAppCatalog.findInstalledApps(getActivity());

		if (googleAnalyticsTrackingEnabled()) {
			TrackingReporterProvider.getTrackingReporter2().trackScreenView(getActivity(), "cross_promo");
			TrackingReporterProvider.getTrackingReporter2().trackEvent(getActivity(), "cross_promo", "show", origin, null);
			// One "show" event per listed app, sent even for entries past DradatroAppCatalog.maxCount that
			// the grid never displays.
			for (AppEntry appEntry : items) {
				TrackingReporterProvider.getTrackingReporter2().trackEvent(getActivity(), "cross_promo", "show." + appEntry.getName() + "." + appEntry.getEdition(), origin, null);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(AppResources.MenuIds.fragment_cross_promo, menu);

		// Any market name other than GOOGLE, compared case-insensitively, hides the store
		// shortcut.
		if (!"GOOGLE".equalsIgnoreCase(ApplicationStatus.getInstance().getMarketName())) {
			MenuItem googlePlayMenuItem = menu.findItem(AppResources.ViewIds.action_play_store);
			if (menu != null) {
				googlePlayMenuItem.setVisible(false);
			}
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks the selection as consumed, so it is not passed on.
		if (item.getItemId() == AppResources.ViewIds.action_play_store) {
			AppLinkUtil.openGooglePlayDev(getActivity());
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(AppResources.LayoutIds.fragment_cross_promo, container, false);

		itemGrid = (GridView) root.findViewById(AppResources.ViewIds.fragment_cross_promo_gridview);

		congratsText = (TextView) root.findViewById(AppResources.ViewIds.fragment_cross_promo_congratulations);
		// An empty list shows the all-downloaded text, and 1 to 4 entries (for example 3) show the
		// nearly-all text. With 5 or more entries the text keeps its layout visibility.
		if (items.isEmpty()) {
			congratsText.setText(AppResources.StringRes.downloaded_all_apps);
			congratsText.setVisibility(View.VISIBLE);
		} else if (items.size() < 5) {
			congratsText.setText(AppResources.StringRes.downloaded_nearly_all_apps);
			congratsText.setVisibility(View.VISIBLE);
		}

		initializeAdapter();

		return root;
	}

	private void initializeAdapter() {
		itemGrid.setAdapter(new CrossPromoAdapter());
		itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid shows the first entries in list order, so the tapped position maps
				// straight onto items.
				AppEntry appEntry = items.get(position);
				// An entry whose name equals the configured target app branch is linked under the
				// "gopro" campaign, and every other entry under "cross_promo".
				if (ApplicationStatus.getInstance().getProjectConfiguration().getTargetAppBranch().equals(appEntry.getName())) {
					campaign = "gopro";
				} else {
					campaign = "cross_promo";
				}

				String link = AppLinkUtil.generateProAppStoreLink(getActivity(), campaign, origin, appEntry.getName(), appEntry.getEdition());
				TrackingReporterProvider.getTrackingReporter2().trackEvent(getActivity(), "cross_promo", "click." + appEntry.getName() + "." + appEntry.getEdition(), origin, null);
				CommonUtils.openUrl(getActivity(), link);
			}

		});
	}

	public class CrossPromoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Caps the grid at DradatroAppCatalog.maxCount, so with 10 entries and a cap of 6 only the
			// first 6 are shown.
			return Math.min(items.size(), DradatroAppCatalog.maxCount);
		}

		/**
		 * The click listener reads items directly, so these placeholder item and id values are
		 * never used by this fragment.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CrossPromoItemView view;
			// Recycled views are reused. The cast holds because this adapter only ever creates
			// CrossPromoItemView instances.
			if (convertView == null) {
				view = new CrossPromoItemView(getActivity());
			} else {
				view = (CrossPromoItemView) convertView;
			}

			AppEntry item = items.get(position);
			view.setText(item.getTitleRes());
			view.setImageRessource(item.getIconRes());

			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Elevation is switched on while the fragment is resumed and off again in onPause.
		enableElevation();
	}

	@Override
	public void onPause() {
		super.onPause();
		disableElevation();
	}

	/**
	 * Override this and return false to disable the GA tracking of the shown items.
	 * 
	 * @return true if google analytics calls are enabled
	 */
	protected boolean googleAnalyticsTrackingEnabled() {
		return true;
	}
}
