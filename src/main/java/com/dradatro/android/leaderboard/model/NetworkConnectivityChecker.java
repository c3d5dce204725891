/*
 * Reports the device as online when Android's active network is connected or connecting, and
 * offline when there is no active network.
 */
package com.dradatro.android.leaderboard.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivityChecker implements NetworkChecker
{

	/**
	 * Holds the application context, so the checker does not keep the caller's context.
	 */
	private Context context;

	public NetworkConnectivityChecker(Context context)
	{
		this.context = context.getApplicationContext();
	}

	@Override
	public boolean isOnline()
	{
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null)
			return false;
		return networkInfo.isConnectedOrConnecting();
	}
}
