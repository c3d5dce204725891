/*
 * Looks up the device's advertising id through Google Play services when run and passes it to
 * three consumers in turn: the crash reporter, the optional listener and the webservice's device
 * token. The Play services lookup blocks, so the task is meant for a background executor.
 */
package com.dradatro.android.common.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dradatro.android.common.crashreporting.CrashReporter;
import com.dradatro.android.webservice.Webservice;

/**
 * An async-task (as Runnable to execute it on an {@link Executor}) to retrieve the devices advertising id.
 */
public class AdvertisingIdTask implements Runnable {

	public interface OnAdvertisingIdListener {
		void onAdvertisingIdReceived(String advertisingId);
	}

	private Context context;
	private OnAdvertisingIdListener listener;

	/**
	 * @deprecated please use {@link #AdvertisingIdTask(Context, OnAdvertisingIdListener)} instead.
	 */
	@Deprecated
	public AdvertisingIdTask(Context ctx, String deviceId) {
		this.assignFields(ctx, null);
	}

	public AdvertisingIdTask(Context ctx, OnAdvertisingIdListener listener) {
		this.assignFields(ctx, listener);
	}

	private final void assignFields(Context ctx, OnAdvertisingIdListener listener) {
		this.context = ctx;
		this.listener = listener;
	}

	@Override
	public void run() {
		// Stays null when the lookup throws, so the listener and the webservice are still called,
		// with null. The crash reporter is only updated on success.
		String advertisingId = null;
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
			advertisingId = info.getId();
			CrashReporter.setDeviceId(advertisingId);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		if (this.listener != null) {
			this.listener.onAdvertisingIdReceived(advertisingId);
		}

		// Runs after the listener, on success and failure alike.
		Webservice.setDeviceToken(advertisingId);
	}
}
