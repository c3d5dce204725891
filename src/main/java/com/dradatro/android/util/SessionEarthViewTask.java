/*
 * Exports one session as KML in the background for viewing in Earth View, counting each launch in
 * the app settings. The constructor stores the activity, session id, flag and kmlFolder;
 * doInBackground loads the session with the id in params[0], picks a user name, and hands
 * everything to KmlUtil together with the base class file and playback settings.
 */
package com.dradatro.android.util;

import android.support.v4.app.FragmentActivity;

import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.util.kml.KmlUtil;
import com.dradatro.android.viewmodel.EarthViewSettings;
import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class SessionEarthViewTask extends EarthViewTask
{

	private FragmentActivity activity;

	@Override
	final FragmentActivity getActivity()
	{
		return this.activity;
	}

	private long sessionId;

	// forwarded to the KML export
	private boolean flag = false;

	private String fileName;

	/**
	 * Runs off the main thread; it assumes params is a Long array with at least one element.
	 */
	@Override
	protected Object doInBackground(final Object[] params)
	{

		final Long[] sessionIds = (Long[])params;
		// Built from the constructor's session id, while the session is loaded from
		// params[0]; the two must match for the file to describe the loaded session.
		setFileName("track-" + this.sessionId + ".kml");
		final HistoryViewModel.SessionDetailViewModel model =
			ContentProviderManager.getInstance(this.activity).getSessionDetail(sessionIds[0].intValue(), true, true);

		// Falls back to "dradatro" when no user is logged in.
		final String userName =
			DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn() ? DradatroViewModel.getInstance()
				.getSettingsViewModel().getUserSettings().firstName.get() : "dradatro";

		final SettingObservable<Integer> earthViewLaunches =
			DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().earthViewLaunches;

		// The counter goes up before the export runs, so a failed export still counts as a launch.
		earthViewLaunches.set(earthViewLaunches.get() + 1);

		final EarthViewSettings earthViewSettings = DradatroViewModel.getInstance().getSettingsViewModel().getEarthViewSettings();

		final String osmSessionString = "";

		// this.fileName still holds the constructor's kmlFolder value; setFileName comes from the
		// base class and cannot reach this private field.
		return KmlUtil.exportSessionKml(this.activity, userName, osmSessionString, getFile(), model, earthViewSettings.playBackSpeed.get(),
			earthViewSettings.cameraView.get(), this.flag, this.fileName);
	}

	public SessionEarthViewTask(final FragmentActivity activity, final long sessionId, final boolean persistentGoogleEarthTarget, String kmlFolder)
	{
		super(activity);
		this.sessionId = sessionId;
		this.flag = persistentGoogleEarthTarget;
		this.activity = activity;
		this.fileName = kmlFolder;
	}
}
