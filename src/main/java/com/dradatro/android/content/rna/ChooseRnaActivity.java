/*
 * Lets the user pin one React Native archive instead of following the latest. onCreate reads the
 * pinned archive from BundlePrefs, then requests the archive list on an IO thread. It keeps only
 * archives whose major version matches the app's, sorts them by semantic version and shows them
 * with the pinned one selected. Picking an archive stores it as JSON and notifies
 * ReactNativeManager; switching off resets all bundle prefs. While resumed, RnaUpdateService state
 * broadcasts clear the adapter's progress and, on Error, drop the pinned choice.
 */
package com.dradatro.android.content.rna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.zafarkhaja.semver.Version;
import com.dradatro.android.content.ResourceIds;
import com.dradatro.android.content.net.ApiCredentials;
import com.dradatro.android.content.net.assets.AssetsFactory;
import com.dradatro.android.content.net.assets.ReactNativeArchive;
import com.dradatro.android.content.react.ReactNativeManager;
import com.dradatro.android.content.util.AndroidUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseRnaActivity extends AppCompatActivity implements ArchiveAdapter.ArchiveSelectionListener {

	private Toolbar toolbar;
	private View subbar;
	private TextView stateText;
	private SwitchCompat switchView;
	private RecyclerView list;
	private TextView offInfo;
	private ProgressBar progressBar;

	private ArchiveAdapter adapter;
	private RecyclerView.LayoutManager layoutManager;
	private BundlePrefs bundlePrefs;

	/**
	 * Forwards each local broadcast to onStateChanged; it is registered only between onResume and
	 * onPause, so states sent while paused never reach the screen.
	 */
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ChooseRnaActivity.this.onStateChanged(intent);
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.Layout.activity_choose_rna);

		// The credentials in this extra are needed for the archive request further down.
		if (!getIntent().hasExtra("webserviceConfig")) {
			finish();
		}

		toolbar = (Toolbar) findViewById(ResourceIds.Id.activity_choose_rna_toolbar);
		subbar = findViewById(ResourceIds.Id.activity_choose_rna_subbar);
		stateText = (TextView) findViewById(ResourceIds.Id.activity_choose_rna_state);
		switchView = (SwitchCompat) findViewById(ResourceIds.Id.activity_choose_rna_switch);
		list = (RecyclerView) findViewById(ResourceIds.Id.activity_choose_rna_list);
		offInfo = (TextView) findViewById(ResourceIds.Id.activity_choose_rna_off_info);
		progressBar = (ProgressBar) findViewById(ResourceIds.Id.activity_choose_rna_progress);

		if (toolbar != null) {
			setSupportActionBar(toolbar);
			toolbar.setNavigationOnClickListener(this::onBackClick);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		bundlePrefs = new BundlePrefs(this);

		setTitle("Choose RNA");

		// set up the archive list
		list.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.supportsPredictiveItemAnimations();
		list.setLayoutManager(layoutManager);

		adapter = new ArchiveAdapter();
		list.setAdapter(adapter);
		adapter.setSelectionListener(this);


		// The switch starts out reflecting whether a pinned archive is stored, and
		// jumpDrawablesToCurrentState shows that state without a toggle animation.
		switchView.setChecked(bundlePrefs.hasFixedRna());
		switchView.jumpDrawablesToCurrentState();

		refreshView();

		subbar.setOnClickListener(this::onToggleClick);
		// Attached only after the initial setChecked, so setting up the switch cannot fire
		// onSwitchChanged and reset the prefs.
		switchView.setOnCheckedChangeListener(this::onSwitchChanged);

		// Read once here and captured by the subscriber, so the selection is computed against the
		// pin that existed when the screen opened.
		ReactNativeArchive savedBundle = ReactNativeArchive.fromJSON(bundlePrefs.getFixedRnaJson());

		// Each response's archive list is flattened, filtered by major version and collected into
		// one list sorted ascending by semantic version, so 2.1.0 comes before 2.10.0, the reverse
		// of plain string order.
		AssetsFactory.create((ApiCredentials) getIntent().getSerializableExtra("webserviceConfig"))
				.getBundlesObservable(buildFilters())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMapIterable(response -> response.reactNativeArchives)
				.filter(this::isMajorVersionMatch)
				.toSortedList((rnarchive, rnarchive1) -> Version.valueOf(rnarchive.attributes.version).compareTo(Version.valueOf(rnarchive1.attributes.version)))
				.subscribe(o -> showArchives(savedBundle, o), error -> showError(error));
	}

	void onBackClick(View view) {
		finish();
	}

	void onToggleClick(View v) {
		switchView.toggle();
	}

	/**
	 * Turning off clears file name, version and pinned archive and deletes every bundle directory
	 * through reset; turning on only changes the view, because pinning happens when an archive is
	 * picked.
	 */
	void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			bundlePrefs.reset(this);
			ReactNativeManager.getInstance().onContextChanged(this);
		}
		refreshView();
	}

	Boolean isMajorVersionMatch(ReactNativeArchive rnarchive) {
		return (rnarchive.attributes.getMajorVersion() == getMajorVersion());
	}

	/**
	 * When no archive id matches the saved one, position stays at archives.size(), one past the
	 * last index; with 3 archives and no match it is 3.
	 */
	void showArchives(ReactNativeArchive savedRna, List<ReactNativeArchive> archives) {
		adapter.setArchives(archives);
		if (savedRna != null) {
			int position = archives.size();
			for (int i = 0; i < archives.size(); i++) {
				if (archives.get(i).id.equals(savedRna.id)) {
					position = i;
					break;
				}
			}
			adapter.setSelectedPosition(position);
			// The adapter now has items, so refreshView swaps the progress bar for the list.
			refreshView();
		}
	}

	void showError(Throwable error) {
		Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(RnaUpdateService.BROADCAST_ACTION_STATE_CHANGED);
		LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);
	}


	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
	}


	/**
	 * Unlike the service's filters there is no version filter; the major version is checked on the
	 * client in isMajorVersionMatch.
	 */
	private Map<String, String> buildFilters() {
		Map<String, String> map = new HashMap<>();
		map.put("filter[react_native_archives.scope]", "content");
		map.put("filter[react_native_archives.platform]", "android");
		return map;
	}

	private int getMajorVersion() {
		return AndroidUtils.getVersion();
	}

	/**
	 * With the switch off only offInfo is visible; with it on, the progress bar shows until the
	 * adapter has items, then the list.
	 */
	private void refreshView() {
		if (switchView.isChecked()) {
			stateText.setText("On");
			if (adapter.getItemCount() == 0) {
				list.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				list.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
			offInfo.setVisibility(View.GONE);
		} else {
			stateText.setText("Off");
			list.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			offInfo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The adapter keeps showing progress until onStateChanged receives Success or Error.
	 */
	@Override
	public void onArchiveSelected(ReactNativeArchive archive) {
		bundlePrefs.setFixedRnaJson(archive.toJSON());
		ReactNativeManager.getInstance().onContextChanged(this);
		adapter.setShowProgress(true);
	}

	/**
	 * Only Error and Success are acted on; FetchingBundleInfo and DownloadingBundle broadcasts are
	 * ignored. On Error the pinned archive is cleared and the selection set to -1, so prefs no
	 * longer hold a pin, and ReactNativeManager is told again.
	 */
	private void onStateChanged(Intent intent) {
		RnaUpdateService.ServiceState state = (RnaUpdateService.ServiceState) intent.getSerializableExtra(RnaUpdateService.EXTRA_STATE);

		if (state == RnaUpdateService.ServiceState.Error) {
			adapter.setShowProgress(false);
			bundlePrefs.setFixedRnaJson(null);
			adapter.setSelectedPosition(-1);
			ReactNativeManager.getInstance().onContextChanged(this);
			refreshView();
		} else if (state == RnaUpdateService.ServiceState.Success) {
			adapter.setShowProgress(false);
		}

	}
}
