/*
 * Drives the in-session screen: it hosts a pager of session pages, listens for session lifecycle
 * events, and turns menu actions into events or other activities. Starting a session runs as a
 * chain. A pre-start event leads to an optional GPS-off dialog, then an optional weak-GPS dialog,
 * then an optional live-tracking prompt, then an optional countdown, and finally a
 * StartSessionEvent. The shown-once flags let each dialog appear only once along that chain.
 * Taking a geotag photo may pause the session before the camera opens. The photo is resized and
 * saved when the camera returns, and the session then resumes only if this fragment paused it.
 * Every state change is also pushed to the remote control view model.
 */
package com.dradatro.android.fragments.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerTabStrip;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.ChoosePlaylistActivity;
import com.dradatro.android.activities.GoProActivity;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.activities.SettingsPowerSongActivity;
import com.dradatro.android.adapter.drawer.DrawerSessionPagerAdapter;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.facebook.FacebookLoginListener;
import com.dradatro.android.common.ui.drawer.BackPressListener;
import com.dradatro.android.common.ui.drawer.DradatroDrawerActivity;
import com.dradatro.android.common.ui.fragments.DradatroMusicDialogFragment;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.MusicController;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.view.DradatroViewPager;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.common.viewmodel.VoiceFeedbackObservable;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.geoTaggedPhoto.AddGeoTaggedPhotoEvent;
import com.dradatro.android.events.system.InvalidSessionEvent;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.PreStartSessionEvent;
import com.dradatro.android.events.system.ResumeSessionEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionPausedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.system.StartPlaylistEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.events.voiceFeedback.PowerSongEvent;
import com.dradatro.android.fragments.SessionMainFragment;
import com.dradatro.android.layout.Countdown;
import com.dradatro.android.layout.InvalidSpeedOverlay;
import com.dradatro.android.layout.Overlay;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.SessionRecoveryUtil;
import com.dradatro.android.util.VisibilityAnimatorListener;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.DradatroAppSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.IObservable;
import minezo.binding.Observer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

/**
 * The on...Session handlers below are not called directly here; onAttach registers them with
 * EventManager by method name together with their event class.
 */
public class DrawerSessionFragment extends SherlockFragment implements BackPressListener {

	DrawerSessionPagerAdapter pagerAdapter;
	DradatroViewPager viewPager;
	private PagerTabStrip pagerTabStrip;

	Overlay overlay;
	/**
	 * Only ever set to true, so the invalid-speed overlay is created at most once for each
	 * instance of this fragment.
	 */
	private boolean invalidSpeedShown = false;
	DradatroAlertDialog liveTrackingDialog;

	boolean preStartHandled = false;
	/**
	 * True while a recovery dialog is offered; while it holds, updateRemoteControlState reports
	 * PHONE_ATTENTION whatever the session state is.
	 */
	boolean sessionRecoveryPending = false;

	/**
	 * These three flags stop the live-tracking, GPS-off and weak-GPS dialogs from appearing twice
	 * within one start attempt. They are cleared together once showLiveTrackingAndCountDownDialog
	 * moves on to the countdown or the start.
	 */
	boolean liveTrackingDialogShown = false;
	boolean gpsDialogShown = false;
	boolean invalidGpsDialogShown = false;

	/**
	 * Holds -1 until the first start, so the 3000 ms guard in startSession passes on the first
	 * call.
	 */
	private long lastStartSessionTime = -1;

	Countdown countdown;
	/**
	 * True while a countdown is on screen, which lets onBackPressed cancel the countdown and
	 * re-enable the start button.
	 */
	private boolean countdownActive;

	/**
	 * Records whether the session was already paused when the camera opened, so resumeAfterGeotag
	 * only resumes a pause this fragment caused. It is written to the saved state and restored in
	 * onCreate.
	 */
	private boolean pauseBeforeGeoTag = false;
	/**
	 * Set when the camera is launched and cleared by resumeAfterGeotag; onSessionPaused uses it to
	 * tell the remote that the phone needs attention.
	 */
	boolean geotagPending = false;
	/**
	 * While true, onResume locks both the navigation and the pager instead of refreshing the
	 * navigation for the session state.
	 */
	boolean navigatorLocked = false;

	/**
	 * Holds the photo-note dialog while it is showing so that onDestroy can cancel it; each of its
	 * buttons sets this back to null.
	 */
	Dialog currentDialog = null;

	/**
	 * All of these stay null until onCreateOptionsMenu runs, which is why the update methods check
	 * them before use.
	 */
	MenuItem geotagMenuItem;
	MenuItem powerSongMenuItem;
	MenuItem navigatorSettingsMenuItem;
	MenuItem musicMenuItem;
	MenuItem selectPlaylistMenuItem;
	MenuItem musicPlayerMenuItem;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// onDetach unregisters the same nine event classes, so adding an event here needs a
		// matching unregister call.
		EventManager.getInstance().registerObserver(this, EventMethod.PRE_START_SESSION.getMethodName(), PreStartSessionEvent.class);
		EventManager.getInstance().registerObserver(this, EventMethod.START_SESSION.getMethodName(), StartSessionEvent.class);
		EventManager.getInstance().registerObserver(this, EventMethod.SESSION_STARTED.getMethodName(), SessionStartedEvent.class);
		EventManager.getInstance().registerObserver(this, EventMethod.PAUSE_SESSION.getMethodName(), PauseSessionEvent.class);
		EventManager.getInstance().registerObserver(this, EventMethod.SESSION_PAUSED.getMethodName(), SessionPausedEvent.class);
		EventManager.getInstance().registerObserver(this, EventMethod.RESUME_SESSION.getMethodName(), ResumeSessionEvent.class);
		EventManager.getInstance().registerObserver(this, EventMethod.STOP_SESSION.getMethodName(), StopSessionEvent.class);
		EventManager.getInstance().registerObserver(this, EventMethod.SESSION_COMPLETED.getMethodName(), SessionCompletedEvent.class);
		EventManager.getInstance().registerObserver(this, EventMethod.INVALID_SESSION.getMethodName(), InvalidSessionEvent.class);
		
		// Any voice feedback change refreshes the power song icon, which shows stop while the
		// power song plays.
		VoiceFeedbackObservable.getInstance().subscribe(voiceFeedbackObserver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the values written in onSaveInstanceState, so a camera result that arrives
		// after the fragment is recreated still finds the photo path and the pause state from
		// before.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("geotagPath")) {
				geotagPath = savedInstanceState.getString("geotagPath");
			}

			if (savedInstanceState.containsKey("pauseBeforeGeoTag")) {
				pauseBeforeGeoTag = savedInstanceState.getBoolean("pauseBeforeGeoTag");
			}
		}

		setHasOptionsMenu(true);

		// The adapter is created before onCreateView, which attaches it to the pager.
		pagerAdapter = new DrawerSessionPagerAdapter(getActivity(), getChildFragmentManager());

		// Recovery is only offered when no session is running. For example, with one recoverable
		// session and nothing running, the flag becomes true and the dialog is shown. Recovering
		// or discarding clears the flag and pushes the remote state again.
		if (!DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) {
			SessionRecoveryUtil sessionRecoveryUtil = new SessionRecoveryUtil(getActivity());
			if (sessionRecoveryUtil.getRecoverableSessionCount() > 0) {
				sessionRecoveryPending = true;
				// If the activity is finishing, no dialog is shown and sessionRecoveryPending
				// stays true.
				if (!getActivity().isFinishing()) {
					sessionRecoveryUtil.createRecoveryDialog(new SessionRecoveryUtil.SessionRecoveryListener() {
						@Override
						public void onSessionRecovered() {
							sessionRecoveryPending = false;
							updateRemoteControlState();
						}

						@Override
						public void onSessionDiscarded() {
							sessionRecoveryPending = false;
							updateRemoteControlState();
						}
					}).show();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A locked navigator takes priority over the usual refresh or recreate of the navigation
		// for the session state.
		if (navigatorLocked) {
			setNavigatorState(true);
			viewPager.lock();
		} else {
			if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) {
				showSessionNavigation();
			} else {
				showStoppedNavigation();
			}
		}

		// set correct state for menu items
		updateMenuState();
		// Runs after the navigation is restored, so the remote matches the running, paused or
		// stopped state as it is on resume.
		updateRemoteControlState();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancelling fires the note dialog's cancel listener, so the photo is still saved with
		// whatever note has been typed.
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.cancel();
			currentDialog = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_drawer_pager, container, false);

		viewPager = (DradatroViewPager) view.findViewById(R.id.fragment_drawer_pager_pager);
		lock = viewPager;
		pagerTabStrip = (PagerTabStrip) view.findViewById(R.id.fragment_drawer_pager_pager_strip);

		pagerTabStrip.setDrawFullUnderline(true);
		pagerTabStrip.setTabIndicatorColorResource(R.color.accent);

		// Keeps up to two pages on each side of the current one attached.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		// Page 1 is the one onBackPressed looks up as the SessionMainFragment through
		// getFragmentTag(1).
		viewPager.setCurrentItem(1);
		// The pager starts locked and is unlocked only when a session is already running, so a
		// stopped session stays on page 1.
		viewPager.lock();

		if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) {
			pagerAdapter.setState(DrawerSessionPagerAdapter.State.Started);
			viewPager.unlock();
		} else {
			pagerAdapter.setState(DrawerSessionPagerAdapter.State.Stopped);
		}

		return view;
	}

	/**
	 * When up is true, the listener makes the strip visible at the start of the animation.
	 * Otherwise the animation is given minus the strip's own height, and the listener sets the
	 * strip to GONE at the end.
	 */
	public final void animateTabStrip(boolean up) {
		if (up) {
			ViewPropertyAnimator.animate(pagerTabStrip)
					.translationY(0.0f)
					.setDuration(150L)
					.setListener(new VisibilityAnimatorListener(pagerTabStrip, View.VISIBLE, VisibilityAnimatorListener.Moment.Start))
					.start();
		} else {
			ViewPropertyAnimator.animate(pagerTabStrip)
					.translationY((float) (-1 * pagerTabStrip.getHeight()))
					.setDuration(150L)
					.setListener(new VisibilityAnimatorListener(pagerTabStrip, View.GONE, VisibilityAnimatorListener.Moment.End))
					.start();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {

		// Unregistering comes before super.onDetach and mirrors every registration made in
		// onAttach, including the voice feedback observer.
		EventManager.getInstance().unregisterObserver(this, PreStartSessionEvent.class);
		EventManager.getInstance().unregisterObserver(this, StartSessionEvent.class);
		EventManager.getInstance().unregisterObserver(this, SessionStartedEvent.class);
		EventManager.getInstance().unregisterObserver(this, PauseSessionEvent.class);
		EventManager.getInstance().unregisterObserver(this, SessionPausedEvent.class);
		EventManager.getInstance().unregisterObserver(this, ResumeSessionEvent.class);
		EventManager.getInstance().unregisterObserver(this, StopSessionEvent.class);
		EventManager.getInstance().unregisterObserver(this, SessionCompletedEvent.class);
		EventManager.getInstance().unregisterObserver(this, InvalidSessionEvent.class);

		VoiceFeedbackObservable.getInstance().unsubscribe(voiceFeedbackObserver);

		super.onDetach();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_session, menu);
		
		// These items are kept so that updateMenuState and updatePowerSongMenuItem can change them
		// later.
		geotagMenuItem = menu.findItem(R.id.menu_session_geotag);
		powerSongMenuItem = menu.findItem(R.id.menu_session_powersong);
		musicMenuItem = menu.findItem(R.id.action_group_music);
		navigatorSettingsMenuItem = menu.findItem(R.id.menu_navigator_settings);
		selectPlaylistMenuItem = menu.findItem(R.id.menu_session_select_playlist);
		musicPlayerMenuItem = menu.findItem(R.id.menu_session_dradatro_music_player);
		dradatroMusicMenuItem = musicPlayerMenuItem;
		musicControllerMenuItem = menu.findItem(R.id.menu_session_go_to_player);

		// set correct state for menu items
		updateMenuState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_session_geotag:
				// Photos go into a DCIM subfolder on external storage, which is created if needed.
				// If external storage is unavailable, they go into DCIM under internal storage.
				String photoDirectoryPath = null;
				if (FileUtil.isExternalStorageAvailable()) {
					photoDirectoryPath = FileUtil.getExternalStoragePath() + File.separator + "DCIM" + File.separator + "dradatro";
					FileUtil.createDirectory(photoDirectoryPath);
				} else {
					photoDirectoryPath = FileUtil.getFilesDirPath(getActivity()) + File.separator + "DCIM";
				}

				// If the feature is locked, only the upgrade dialog is shown and the camera never
				// opens.
				if (!((DradatroConfiguration) ApplicationStatus.getInstance().getConfiguration()).isGeoTaggingFeatureUnlocked()) {
					DradatroUtils.showGoProDialog(getActivity(), "geotag_button");
				} else {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The file name is the prefix followed by the time in the yyyy-MM-dd_HH_mm_ss
					// pattern and ".jpg", so two shots within the same second get the same path.
					SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
					String fileName = myFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
					File photo = new File(photoDirectoryPath, "dradatro" + fileName);
					// The path is stored before the camera starts, because onActivityResult and
					// buildGeotaggedPhoto read the photo back from it.
					geotagPath = photo.getAbsolutePath();

					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
					// Request code 1337 is the one onActivityResult treats as a camera result.
					startActivityForResult(intent, 1337);

					geotagPending = true;
					DradatroTrackingHelper.getInstance().trackGeoTagClick();

					Log.v("dradatro", "onCameraClick");

					// The session is paused only if it was not already paused and the setting is
					// on. resumeAfterGeotag checks the same two conditions when it resumes.
					pauseBeforeGeoTag = DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionPaused();
					if (!pauseBeforeGeoTag && DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().pauseDuringGeoTagging.get()) {
						EventManager.getInstance().fire(new PauseSessionEvent(true));
					}
				}
				break;
			case R.id.menu_session_powersong:
				// If the feature is unlocked, an available power song is played through an event,
				// and otherwise the power song settings open. If the feature is locked, the
				// upgrade screen opens.
				if (((DradatroConfiguration) ApplicationStatus.getInstance().getConfiguration()).isPowerSongFeatureUnlocked()) {
					String pathAndFile = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().powerSongPathAndFile.get();
					PowerSongEvent powerSongEvent = new PowerSongEvent(pathAndFile);

					if (powerSongEvent.isPowerSongAvailable()) {
						EventManager.getInstance().fire(powerSongEvent);
					} else {
						startActivity(new Intent(getActivity(), SettingsPowerSongActivity.class));
					}
				} else {
					startActivity(new Intent(getActivity(), GoProActivity.class));
				}
				break;
			case R.id.menu_session_dradatro_music_player:
				showMusicDialog();
				break;
			case R.id.menu_session_go_to_player:
				// The dedicated music app is launched only when the setting is on and the package
				// is installed. It uses request code 2185, whose OK result starts a playlist in
				// onActivityResult. In any other case the generic player opens.
				boolean useDradatroMusic = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().useDradatroMusic.get();
				if (useDradatroMusic && CommonUtils.isPackageInstalled(getActivity(), "com.dradatro.android.music")) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setComponent(ComponentName.unflattenFromString("com.dradatro.android.music/com.dradatro.android.music.activity.MusicPlayerMainActivity"));
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivityForResult(intent, 2185);
				} else {
					MusicController.openMusicPlayer(getActivity());
				}
				break;
			case R.id.menu_session_select_playlist:
				// Choosing a playlist needs the music app; without it, the dialog that offers the
				// install is shown.
				if (CommonUtils.isPackageInstalled(getActivity(), "com.dradatro.android.music")) {
					Intent intent = new Intent(getActivity(), ChoosePlaylistActivity.class);
					startActivityForResult(intent, 2185);
				} else {
					showMusicDialog();
				}
				break;
			default:
				break;
		}

		// Returns the superclass result for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each step is chosen by the flags. For example, with GPS off and no dialog shown yet, the
	 * GPS-off dialog appears. The next pre-start event skips that step and checks GPS quality. If
	 * quality is null, INVALID or UNKNOWN while GPS is on, the weak-GPS dialog appears; otherwise
	 * the chain moves on to live tracking and the countdown.
	 */
	public void onPreStartSession(PreStartSessionEvent event) {
		Sensor.SensorQuality.SourceQuality quality = Sensor.SensorQuality.SourceQuality.fromLevel(DradatroViewModel.getInstance().getCurrentSessionViewModel().isGpsAvailable.get());
		preStartHandled = false;

		if (!gpsDialogShown && !isGpsEnabled()) {
			showActivateGpsDialog(event);
			gpsDialogShown = true;
		} else if (!invalidGpsDialogShown && isGpsEnabled() && (quality == null || quality == Sensor.SensorQuality.SourceQuality.INVALID || quality == Sensor.SensorQuality.SourceQuality.UNKNOWN)) {
			showInvalidGpsDialog(event);
			invalidGpsDialogShown = true;
		} else {
			showLiveTrackingAndCountDownDialog(event);
		}
	}

	public void onStartSession(StartSessionEvent event) {
		// The countdown is over once the session has started, so back presses no longer cancel it.
		countdownActive = false;

		// switch the tabs to the running state
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The adapter is updated through runOnUiThread, so it changes on the main thread
				// whichever thread fired the event.
				pagerAdapter.setState(DrawerSessionPagerAdapter.State.Started);
			}

		});
	}

	public final void lockPager() {
		viewPager.lock();
	}

	/**
	 * Leaves the pager locked when no session is running.
	 */
	public final void unlockPagerIfRunning() {
		if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) {
			viewPager.unlock();
		}
	}

	public final void setNavigatorVisible(boolean isVisible) {
		if (getActivity() instanceof NavigatorActivity) {
			((NavigatorActivity) getActivity()).postFlagToUi(isVisible);
		}
	}

	public final void setNavigatorState(boolean state) {
		if (getActivity() instanceof NavigatorActivity) {
			((NavigatorActivity) getActivity()).setNavigationLocked(state);
		}
	}

	/**
	 * Unlocks the pager when a session is running; otherwise it does not lock it and only
	 * recreates the stopped navigation.
	 */
	public final void updatePagerLock() {
		if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) {
			viewPager.unlock();
		} else {
			showStoppedNavigation();
		}
	}

	public final void lockNavigator() {
		// Only the flag and the menu change here; onResume applies the lock to the navigation and
		// the pager.
		navigatorLocked = true;
		updateMenuState();
	}

	public final void unlockNavigator() {
		navigatorLocked = false;
		updateMenuState();
	}

	public void onSessionStarted(SessionStartedEvent event) {
		// Screen lock is applied at start only when the user setting asks for it.
		if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().enableScreenLock.get()) {
			DradatroViewModel.getInstance().getCurrentSessionViewModel().setLocked(true);
		}

		updateMenuState();
	}

	public void onPauseSession(PauseSessionEvent event) {
	}

	public void onSessionPaused(SessionPausedEvent event) {
		// the geotag pauses the session
		if (geotagPending) {
			// Only a pause caused by a geotag switches the remote to the phone-attention screen.
			DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
		}
	}

	public void onResumeSession(ResumeSessionEvent event) {
	}

	public void onStopSession(StopSessionEvent event) {
		// Unlike onStartSession, this updates the adapter and the pager on whatever thread
		// delivers the event.
		pagerAdapter.setState(DrawerSessionPagerAdapter.State.Stopped);
		viewPager.lock();
		showStoppedNavigation();
	}

	public void onSessionCompleted(SessionCompletedEvent event) {
		// The stopped navigation is recreated on the UI thread and skipped if the activity is
		// already finishing.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!getActivity().isFinishing()) {
					showStoppedNavigation();
				}
			}

		});
	}

	private void showActivateGpsDialog(final PreStartSessionEvent event) {
		final DradatroAlertDialog.PositiveButtonClickListener gpsPositiveClick = new DradatroAlertDialog.PositiveButtonClickListener() {
			// The positive button opens the system location settings screen and does not continue
			// the start.
			public void onClicked(DradatroAlertDialog dialog) {
				startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		};

		final DradatroAlertDialog.NegativeButtonClickListener gpsNegativeClick = new DradatroAlertDialog.NegativeButtonClickListener() {
			@Override
			public void onClicked(DradatroAlertDialog dialog) {
				// If the start button is enabled, cancelling skips the GPS step and carries on to
				// live tracking and the countdown. If it is disabled, cancelling only re-enables
				// it.
				if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.get()) {
					// continue with countdown
					showLiveTrackingAndCountDownDialog(event);
				} else {
					DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);
				}
			}
		};

		final Dialog dialog = DradatroDialogs.createDialog(getActivity(),
				R.string.warning, R.string.gps_message,
				R.string.gps_ok, gpsPositiveClick, R.string.cancel, gpsNegativeClick);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.get()) {
					DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);
				}
			}
		});

		// The remote is switched to phone-attention after the dialog appears, so the remote user
		// knows to act on the phone.
		DradatroDialogs.showDialog(getActivity(), dialog);

		// set dialog to properly remote navigate
		DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
	}

	/**
	 * Shows the weak-GPS warning as HTML in a WebView. Continue carries on with the start chain,
	 * while cancel or dismissal only keeps the start button enabled.
	 */
	private void showInvalidGpsDialog(final PreStartSessionEvent event) {
		DialogInterface.OnClickListener onStartClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.get()) {
					// continue with countdown
					showLiveTrackingAndCountDownDialog(event);
				} else {
					DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);
				}
			}
		};

		DialogInterface.OnClickListener onCancelClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.get()) {
					DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);
				}
			}
		};

		// Android dismisses the dialog after either button, so this listener also runs after
		// continue and cancel.
		DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.get()) {
					DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);
				}
			}
		};

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View customLayout = inflater.inflate(R.layout.popup_webview, null, false);
		((TextView) customLayout.findViewById(R.id.popup_webview_title)).setText(R.string.weak_gps_title);

		WebView webView = (WebView) customLayout.findViewById(R.id.popup_webview_webview);
		// The string resource is wrapped into an HTML document and loaded as UTF-8 with a
		// custom-scheme base URL.
		webView.loadDataWithBaseURL("dradatro://dradatro", DradatroUtils.toHtmlDocument(getString(R.string.weak_gps_content)), "text/html", "utf-8", null);

		webView.getSettings().setDefaultTextEncodingName("utf-8");

		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setView(customLayout);
		dialogBuilder.setPositiveButton(R.string.continue_action, onStartClick);
		dialogBuilder.setNegativeButton(getString(R.string.cancel), onCancelClick);
		AlertDialog dialog = dialogBuilder.create();
		dialog.setOnDismissListener(onDismissListener);
		dialog.show();

		// set dialog to properly remote navigate
		DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
	}

	/**
	 * Disables the start button first, so repeated taps cannot start a second chain while a prompt
	 * or countdown is up.
	 */
	final void showLiveTrackingAndCountDownDialog(final PreStartSessionEvent event) {
		// block further start button clicks until returning from live tracking/countdown dialog
		DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(false);
		pendingLiveTracking = event.isLiveTracking();

		ApplicationStatus.getInstance().getConfiguration();

		// The live-tracking prompt needs a user id above zero, live tracking turned on, the
		// ask-every-session option on, and no earlier prompt in this start attempt.
		if(DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get() > 0 &&
				DradatroViewModel.getInstance().getSettingsViewModel().getLiveTrackingSettings().liveTrackingEnabled.get() &&
				DradatroViewModel.getInstance().getSettingsViewModel().getLiveTrackingSettings().liveTrackingAskEverySession.get() &&
				!liveTrackingDialogShown
				) {
			// Either answer fires a new PreStartSessionEvent carrying the choice. Because
			// liveTrackingDialogShown is already true, that second pass skips this prompt and goes
			// on to the countdown or a direct start with event.isLiveTracking().
			liveTrackingDialog = new DradatroAlertDialog(getActivity());
			liveTrackingDialog.showDialog(
					getString(R.string.feature_live_tracking),
					getString(R.string.feature_live_tracking_description),
					getString(R.string.yes),
					getString(R.string.no),
					R.drawable.ic_go_pro_live_tracking,
					new DradatroAlertDialog.PositiveButtonClickListener() {
						@Override
						public void onClicked(DradatroAlertDialog dialog) {
							restartWithLiveTracking(true);
						}
					},
					new DradatroAlertDialog.NegativeButtonClickListener() {
						@Override
						public void onClicked(DradatroAlertDialog dialog) {
							restartWithLiveTracking(false);
						}
					}
					);
			liveTrackingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					if (!DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.get()) {
						DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);
					}
				}
			});

			// The flag is set only once the dialog is actually shown, so a finishing activity does
			// not use up the prompt.
			if (!getActivity().isFinishing()) {
				liveTrackingDialog.show();
				liveTrackingDialogShown = true;

				// set dialog to properly remote navigate
				DradatroViewModel.getInstance().getRemoteControlViewModel().setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
			}
		} else {
			// Both branches clear the three shown-once flags before going on.
			liveTrackingDialogShown = false;
			gpsDialogShown = false;
			invalidGpsDialogShown = false;

			if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().countDownBeforeStart.get()) {
				showCountdown(event);
			} else {
				startSession(event.isLiveTracking());
			}
		}
	}

	// dismisses the live tracking dialog and runs the pre start again with the user's choice
	private void restartWithLiveTracking(boolean liveTracking) {
		// The dismiss listener is removed first, so it does not run here.
		liveTrackingDialog.setOnDismissListener(null);
		liveTrackingDialog.dismiss();
		PreStartSessionEvent preStartSessionEvent = new PreStartSessionEvent();
		preStartSessionEvent.setLiveTracking(liveTracking);
		preStartSessionEvent.setSportTypeId(DradatroViewModel.getInstance().getCurrentSessionViewModel().sportType.get());
		EventManager.getInstance().fire(preStartSessionEvent);
	}

	/**
	 * Resets the remote session data to the current unit system and marks the remote inactive
	 * before the countdown. A finished countdown starts the session, and a cancelled one
	 * re-enables the start button. Both outcomes clear countdownActive and countdown.
	 */
	private void showCountdown(final PreStartSessionEvent event) {
		RemoteControlSessionData remoteControlSessionData = new RemoteControlSessionData();
		remoteControlSessionData.setMetric(ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric());
		DradatroViewModel.getInstance().getRemoteControlViewModel().setSessionData(remoteControlSessionData);
		DradatroViewModel.getInstance().getRemoteControlViewModel().setInactive();

		countdown = new Countdown(getActivity(), new Countdown.OnCountdownFinishListener() {

			@Override
			public void onCountdownFinish(boolean canceled) {
				if(!canceled) {
					startSession(event.isLiveTracking());
				} else {
					// countdown was canceled => back to session stopped
					DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);
				}

				countdownActive = false;
				countdown = null;
			}

		});

		// The session service is started as soon as the countdown begins, and the host activity is
		// cast to NavigatorActivity without a check.
		countdown.show();
		countdown.start();
		countdownActive = true;

		((NavigatorActivity) getActivity()).startSessionService();
	}

	private boolean isGpsEnabled() {
		return ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Synchronized and debounced. With a last start at 10000 ms, a call at 12000 fails the check
	 * 13000 < 12000 and is ignored, while a call at 13500 fires. An already running session also
	 * blocks the start.
	 */
	final synchronized void startSession(boolean liveTracking) {
		boolean isRunning = DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning();
		boolean isTimeAfterThreshold = this.lastStartSessionTime + 3000L < System.currentTimeMillis();

		if (!isRunning && isTimeAfterThreshold) {
			StartSessionEvent startSessionEvent = new StartSessionEvent(liveTracking, DradatroViewModel.getInstance().getCurrentSessionViewModel().sportType.get());
			EventManager.getInstance().fire(startSessionEvent);

			this.lastStartSessionTime = System.currentTimeMillis();
		}
	}

	protected final void updateRemoteControlState() {
		CurrentSessionViewModel sessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
		RemoteControlViewModel remoteControlViewModel = DradatroViewModel.getInstance().getRemoteControlViewModel();

		// Checked in order, with a pending recovery first. A state that is paused but not running
		// matches no branch and leaves the remote state unchanged.
		if (sessionRecoveryPending) {
			remoteControlViewModel.setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
		} else if ( !sessionViewModel.isSessionPaused() && !sessionViewModel.isSessionRunning() ) {
			remoteControlViewModel.setStartAllowed(true);
			remoteControlViewModel.setAppState(RemoteControlViewModel.ScreenState.MAIN);
		} else if ( sessionViewModel.isSessionRunning() && !sessionViewModel.isSessionPaused()) {
			remoteControlViewModel.setPauseAllowed(true);
			remoteControlViewModel.setAppState(RemoteControlViewModel.ScreenState.MAIN_SESSION_RUNNING);
		} else if ( sessionViewModel.isSessionRunning() && sessionViewModel.isSessionPaused()) {
			remoteControlViewModel.setStopResumeAllowed(true, true);
			remoteControlViewModel.setAppState(RemoteControlViewModel.ScreenState.MAIN_SESSION_PAUSED);
		}
	}

	/**
	 * The event is ignored unless a session is running and no overlay is already showing.
	 */
	public void onInvalidSession(InvalidSessionEvent event) {
		// only relevant while a session is running
		if(!DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) {
			return;
		}

		// already showing overlay, we don't have to bother here
		if (overlay != null) {
			return;
		}

		switch (event.getReason()) {
			// Reason 1 shows the invalid-speed overlay. Tapping it clears the overlay reference
			// and marks the session as valid again.
			case 1:
				if (!invalidSpeedShown) {
					overlay = new InvalidSpeedOverlay(getActivity(), new Overlay.OverlayOnClickListener() {

						@Override
						public void onClick(View v) {
							overlay = null;
							DradatroViewModel.getInstance().getCurrentSessionViewModel().setSessionInvalid(false);
						}

					});
					invalidSpeedShown = true;
				} else {
					// bail out early 'cause we are already having an invalid speed overlay shown
					return;
				}
				break;
			default:
				break;
		}

		// The session is flagged invalid at the same moment the overlay is shown.
		DradatroViewModel.getInstance().getCurrentSessionViewModel().setSessionInvalid(true);
		overlay.show();
	}

	final void showSessionNavigation() {
		if (getActivity() instanceof NavigatorActivity) {
			((NavigatorActivity) getActivity()).postRefreshToUi();
		}
	}
	
	private void showStoppedNavigation() {
		if(getActivity() instanceof NavigatorActivity) {
			((NavigatorActivity) getActivity()).postRecreateToUi();
		}
	}

	/**
	 * Gives the summary page (page 1) the first chance to handle back. Next comes the
	 * invalid-speed overlay while running, then a countdown when not running. Returns true only
	 * when one of these consumed the press.
	 */
	@Override
	public final boolean onBackPressed() {
		boolean isNavigationHandled = false;
		boolean isSessionRunning = DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning();

		// session summary has to handle navigation first
		SessionMainFragment fragment = (SessionMainFragment) getChildFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(1));
		if(fragment != null && fragment.handleBackPress()) {
			isNavigationHandled = true;
		} else if(isSessionRunning ) {
			// overlay has to handle navigation
			if(overlay != null) {
				overlay.hide();
				overlay = null;
				return true;
			}
		} else if(countdownActive) {
			if(countdown != null) {
				countdown.cancel();
			}
			countdown = null;
			countdownActive = false;
			// re-enable the start button
			DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);
			return true;
		}

		return isNavigationHandled;
	}

	/**
	 * Power song and music items are shown whenever the music feature is available and the map has
	 * not hidden the session items. Geotag also
	 * needs a running session. All changes are posted to the UI thread and skipped entirely if the
	 * fragment is not attached.
	 */
	private void updateMenuState() {
		final boolean isSessionRunning = DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning();
		final boolean isSessionExists = ApplicationStatus.getInstance().getConfiguration().isMusicFeatureAvailable();
		final boolean isStoryRunning = DradatroViewModel.getInstance().getCurrentSessionViewModel().isStoryRunningSession();

		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// the menu may not have been created yet
					if (powerSongMenuItem == null || musicMenuItem == null || geotagMenuItem == null) {
						return;
					}

					if(isSessionExists && !hidden && !menuItemsHidden) {
						powerSongMenuItem.setVisible(true);
						musicMenuItem.setVisible(true);
					} else {
						powerSongMenuItem.setVisible(false);
						musicMenuItem.setVisible(false);
					}

					if(isSessionExists && isSessionRunning && !hidden && !menuItemsHidden) {
						geotagMenuItem.setVisible(true);
					} else {
						geotagMenuItem.setVisible(false);
					}
				}

			});
		}
	}

	// shows a stop icon while the power song is playing
	private void updatePowerSongMenuItem() {
		final int icon = VoiceFeedbackObservable.getInstance().getPlaybackState() == VoiceFeedbackObservable.PlaybackState.POWERSONG
				? R.drawable.ic_action_stop : R.drawable.ic_action_powersong;
		// Visibility follows the music feature, the same rule updateMenuState uses.
		final boolean isSessionExists = ApplicationStatus.getInstance().getConfiguration().isMusicFeatureAvailable();

		DradatroDrawerActivity activity;
		// The refresh is skipped unless the host is a DradatroDrawerActivity.
		if (getActivity() instanceof DradatroDrawerActivity) {
			activity = (DradatroDrawerActivity) getActivity();
		} else {
			activity = null;
		}

		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (powerSongMenuItem != null) {
						powerSongMenuItem.setIcon(icon);
						powerSongMenuItem.setVisible(isSessionExists && !hidden && !menuItemsHidden);
					}
				}

			});
		}
	}

	/**
	 * The absolute path of the photo being taken. It is set before the camera launches, read when
	 * the result arrives, and persisted across recreation.
	 */
	private String geotagPath = null;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back in onCreate so that a camera round trip survives the fragment being recreated.
		outState.putString("geotagPath", geotagPath);
		outState.putBoolean("pauseBeforeGeoTag", pauseBeforeGeoTag);
	}

	/**
	 * If the music app is installed, the dialog's main button launches it with request code 2185.
	 * If not, the main button opens its store page. Both variants offer the device's other music
	 * player as the second choice.
	 */
	private void showMusicDialog() {
		DradatroMusicDialogFragment dialog;

		if (CommonUtils.isPackageInstalled(getActivity(), "com.dradatro.android.music")) {
			dialog = DradatroMusicDialogFragment.newInstance(
					getString(R.string.dradatro_music),
					getString(R.string.free),
					getString(R.string.use_it_now),
					getString(R.string.choose_other_player),
					getString(R.string.music_use_dialog_text),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setComponent(ComponentName.unflattenFromString("com.dradatro.android.music/com.dradatro.android.music.activity.MusicPlayerMainActivity"));
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							startActivityForResult(intent, 2185);
						}
					},
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MusicController.openMusicPlayer(getActivity());
						}
					}
					);
			dialog.show(getFragmentManager(), "installDialog");
		} else {
			dialog = DradatroMusicDialogFragment.newInstance(
					getString(R.string.dradatro_music),
					getString(R.string.free),
					getString(R.string.download),
					getString(R.string.choose_other_player),
					getString(R.string.music_install_dialog_text),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=com.dradatro.android.music"));
							startActivity(intent);
						}
					},
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MusicController.openMusicPlayer(getActivity());
						}
					}
					);
			dialog.show(getFragmentManager(), "useDialog");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed capture only resumes. On success, the note dialog appears if that
		// setting is on; otherwise the photo is saved with an empty note.
		if (requestCode == 1337) {
			if (resultCode != Activity.RESULT_OK) {
				resumeAfterGeotag();
			} else {
				if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().enterNoticeforGeoTagging.get()) {
					if (!getActivity().isFinishing()) {
						final Activity activity = getActivity();
						final EditText geoTagEditText = new EditText(getActivity());
						final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

						// Cancel, the negative button and OK all do the same thing: clear
						// currentDialog and save the photo with the typed text, so the note is
						// optional.
						alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								currentDialog = null;
								saveGeotaggedPhoto(String.valueOf(geoTagEditText.getText()));
							}
						});
						alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								currentDialog = null;
								saveGeotaggedPhoto(String.valueOf(geoTagEditText.getText()));
							}
						});
						alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								currentDialog = null;
								saveGeotaggedPhoto(String.valueOf(geoTagEditText.getText()));
							}
						});

						final AlertDialog tempDialog = alertDialog.create();
						// The EditText is set as the dialog's whole content with zero spacing on
						// all four sides.
						tempDialog.setView(geoTagEditText, 0, 0, 0, 0);

						LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View titleView = layoutInflater.inflate(R.layout.popupheader, null, false);
						((TextView) titleView.findViewById(R.id.popup_txt_title)).setText(R.string.note);

						tempDialog.setCustomTitle(titleView);
						// Forces the soft keyboard open once the note field gets focus, which
						// requestFocus triggers just below.
						geoTagEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View view, boolean hasFocus) {
								if (hasFocus) {
									tempDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
								}
							}
						});
						geoTagEditText.requestFocus();

						// Stored before show so that onDestroy can cancel the dialog if the
						// fragment goes away first.
						currentDialog = tempDialog;
						tempDialog.show();
					}
				} else {
					saveGeotaggedPhoto("");
				}
			}
		} else if (requestCode == 2185) {
			if (resultCode == Activity.RESULT_OK) {
				// A missing extra yields -1, which is still passed on in the StartPlaylistEvent.
				long extra_id = data.getLongExtra("extra_id", -1);
				EventManager.getInstance().fire(new StartPlaylistEvent(extra_id));
			}
		}
	}

	/**
	 * Resizes the file at geotagPath to at most maxGeoImageSize, and the three ints it returns go
	 * straight into the GeotaggedPhoto. Declared to throw Throwable so the caller can catch
	 * OutOfMemoryError from the resize.
	 */
	private GeotaggedPhoto buildGeotaggedPhoto(String description) throws Throwable {
		final DradatroAppSettings dradatroAppSettings = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings();
		GpsCoordinate gpsCoordinate = null;
		int[] photoSize;

		if (description == null) {
			description = "";
		}

		int maxGeotagSize = dradatroAppSettings.maxGeoImageSize.get();

		// resize photo in case it was larger than max geo image size
		photoSize = FileUtil.resizeImage(geotagPath, maxGeotagSize);

		CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();

		// If reading lastLocationForGeoTag throws, for example because it is null, the exception
		// is swallowed and the photo is built with a null coordinate.
		try {
			Location location = currentSessionViewModel.lastLocationForGeoTag;
			// The GpsCoordinate constructor receives longitude first, then latitude, then
			// altitude, all narrowed to float.
			gpsCoordinate = new GpsCoordinate((float) location.getLongitude(), (float) location.getLatitude(), (float) location.getAltitude());
		} catch (Exception e) {
		}

		// The session's duration and distance at save time are truncated to int.
		return new GeotaggedPhoto(DradatroViewModel.getInstance().getCurrentSessionViewModel().internalSessionId.get(), System.currentTimeMillis(), photoSize[0], photoSize[1], photoSize[2], geotagPath, description, System.currentTimeMillis(), currentSessionViewModel.duration.get().intValue(), currentSessionViewModel.distance.get().intValue(), false, gpsCoordinate);
	}

	/**
	 * Resumes only when the pause-during-geotag setting is on and the session was not already
	 * paused before the camera. It always clears both geotag flags.
	 */
	private void resumeAfterGeotag() {
		if (DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().pauseDuringGeoTagging.get() && !pauseBeforeGeoTag) {
			EventManager.getInstance().fire(new ResumeSessionEvent(true));
		}
		pauseBeforeGeoTag = false;
		geotagPending = false;
	}

	/**
	 * Fires AddGeoTaggedPhotoEvent on success. Any failure, including OutOfMemoryError, is logged
	 * and shown to the user as an error dialog if the activity is still alive.
	 */
	private void saveGeotaggedPhoto(String description) {

		GeotaggedPhoto geotaggedPhoto = null;
		try {
			geotaggedPhoto = buildGeotaggedPhoto(description);

			if (geotaggedPhoto != null) {
				EventManager.getInstance().fire(new AddGeoTaggedPhotoEvent(geotaggedPhoto));
			}
		} catch (Throwable t) {
			if (t instanceof OutOfMemoryError)
				Log.e("DrawerSessionFragment", "convertPhotoSendMessageAndResumeSession, outOfMemoryError", t);
			else if (t instanceof Exception)
				Log.e("DrawerSessionFragment", "convertPhotoSendMessageAndResumeSession, Exception", t);

			Activity activity = getActivity();
			if (activity != null && !activity.isFinishing()) {
				Dialog dialog = new AlertDialog.Builder(activity)
						.setMessage(R.string.error_geotag_save_photo)
						.setPositiveButton(R.string.ok, null)
						.create();

				DradatroDialogs.showDialog(getActivity(), dialog);
			}
		} finally {
			// The session is resumed whether or not the save worked, except once a story run has
			// finished.
			if (!DradatroViewModel.getInstance().getCurrentSessionViewModel().isStoryRunFinished()) {
				resumeAfterGeotag();
			}
		}
	}

	/**
	 * Held in a field so onDetach can unsubscribe the same instance that onAttach subscribed.
	 */
	private final Observer voiceFeedbackObserver = new Observer() {

		@Override
		public void onPropertyChanged(IObservable<?> property, Collection<Object> initiators) {
			updatePowerSongMenuItem();
		}
	};

	/**
	 * Every callback of this login listener is empty.
	 */
	final FacebookLoginListener facebookLoginListener = new FacebookLoginListener() {

		@Override
		public void onLoginSucceeded(String fbAccessToken, long fbAccessTokenExpirationTime) {
		}

		@Override
		public void onLoginFailed(boolean userCancelled, Exception exception) {
		}
	};

	/*
	 * Members used by the listener classes beside this fragment in its package.
	 */

	/** True while a start waits for the user to come back from the location settings screen. */
	boolean awaitingLocationSettings = false;
	boolean isStartPending = false;
	/** While true, the session menu items are kept hidden. */
	boolean hidden = false;
	boolean menuItemsHidden = false;
	/** The answer given in the live-tracking share prompt. */
	boolean shareConfirmed = false;
	/** Live tracking choice of the pre-start event being handled, used by a delayed start. */
	boolean pendingLiveTracking = false;

	MenuItem liveTrackingMenuItem;
	MenuItem shareMenuItem;
	MenuItem musicControllerMenuItem;
	MenuItem dradatroMusicMenuItem;
	MenuItem startMenuItem;
	MenuItem hiddenMenuItem;
	MenuItem sessionMenuItem;
	MenuItem drawerMenuItem;

	/** The pager, as the lock released once the started state is shown. */
	DradatroViewPager lock;
	/** Player of a sound started from this screen; stopped and dropped from its stop button. */
	MediaPlayer voiceFeedbackPlayer;

	/** Continues the start once a Facebook permission request has ended. */
	final FacebookLoginListener loginListener = new PublishPermissionLoginListener(this);

	/** Clears the shown-once flags so the next start attempt runs the whole pre-start chain. */
	final void resetStartState() {
		liveTrackingDialogShown = false;
		gpsDialogShown = false;
		invalidGpsDialogShown = false;
		preStartHandled = false;
	}

	final void resetSessionStart() {
		resetStartState();
	}

	final void showSession() {
		showSessionNavigation();
	}

	final void showStartedState() {
		showSessionNavigation();
	}

	/** Starts the session with the pending live tracking choice after startDelay milliseconds. */
	final void startSession(long startDelay) {
		if (startDelay <= 0 || viewPager == null) {
			startSession(pendingLiveTracking);
			return;
		}
		viewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				startSession(pendingLiveTracking);
			}
		}, startDelay);
	}

	/** Fires the start event prepared by the pre-start event, with the same debounce as startSession. */
	final synchronized void startSessionAfterCountdown(StartSessionEvent startSessionEvent) {
		boolean isRunning = DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning();
		if (!isRunning && this.lastStartSessionTime + 3000L < System.currentTimeMillis()) {
			EventManager.getInstance().fire(startSessionEvent);
			this.lastStartSessionTime = System.currentTimeMillis();
		}
	}

	static void updatePowerSongMenuItem(DrawerSessionFragment fragment) {
		fragment.updatePowerSongMenuItem();
	}

	static void saveGeotaggedPhoto(DrawerSessionFragment fragment, String description) {
		fragment.saveGeotaggedPhoto(description);
	}

	static void setSessionRecoveryPending(DrawerSessionFragment fragment, boolean recoveryPending) {
		fragment.sessionRecoveryPending = recoveryPending;
		fragment.updateRemoteControlState();
	}

	static void setCountdownActive(DrawerSessionFragment fragment, boolean countdownActive) {
		fragment.countdownActive = countdownActive;
	}

	static void restartWithLiveTracking(DrawerSessionFragment fragment, boolean liveTracking) {
		fragment.restartWithLiveTracking(liveTracking);
	}

	/** Drops a cancelled countdown and lets the user start again. */
	static void dropCancelledCountdown(DrawerSessionFragment fragment) {
		fragment.countdown = null;
		fragment.countdownActive = false;
		DradatroViewModel.getInstance().getCurrentSessionViewModel().isStartButtonEnabled.set(true);
	}

	/*
	 * Calls from the session page (SessionMainFragment) while its map goes fullscreen and back.
	 */

	/** Locks or frees the navigation drawer and the pager, so swipes reach the map while it is fullscreen. */
	public final void setDrawerEnabled(boolean enabled) {
		setNavigatorState(!enabled);
		if (enabled) {
			unlockPagerIfRunning();
		} else if (viewPager != null) {
			viewPager.lock();
		}
	}

	public final void setMapLocked(boolean locked) {
		setDrawerEnabled(locked);
	}

	public final void enterMapFullscreen() {
		animateTabStrip(false);
	}

	public final void exitMapFullscreen() {
		animateTabStrip(true);
	}

	/** The session menu items stay hidden while the map is fullscreen. */
	public final void setMapFullscreen(boolean fullscreen) {
		menuItemsHidden = fullscreen;
		refreshActionBar();
	}

	/** While the map's own menu items show, the session items are hidden. */
	public final void setMapMenuVisible(boolean visible) {
		hidden = visible;
		refreshActionBar();
	}

	public final void refreshActionBar() {
		if (getSherlockActivity() != null) {
			getSherlockActivity().supportInvalidateOptionsMenu();
		}
	}

	public final void resetActionBar() {
		hidden = false;
		menuItemsHidden = false;
		refreshActionBar();
	}

	public final void refreshSessionView() {
		updateMenuState();
		updateRemoteControlState();
	}

}
