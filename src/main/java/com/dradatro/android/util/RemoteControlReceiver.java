/*
 * Starts the app's foreground service when a broadcast with the remote-control start-session
 * action arrives, passing along one boolean extra that defaults to false when absent. Null intents
 * and intents with any other action are ignored.
 */
package com.dradatro.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.service.ServiceHelper;

public class RemoteControlReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent == null)
		{
			return;
		}
		if (!"com.dradatro.android.pro2.remotecontrol.startSession".equals(intent.getAction()))
		{
			return;
		}
		boolean explicitStart = intent.getBooleanExtra("com.dradatro.android.pro2.remotecontrol.startLifeFitnessSession", false);
		// Only that flag is copied into a fresh one-entry bundle, so no other extras on the
		// incoming intent reach the service.
		Bundle extras = new Bundle(1);
		extras.putBoolean("com.dradatro.android.pro2.remotecontrol.startLifeFitnessSession", explicitStart);
		new ServiceHelper().startForegroundWithExtras(context, extras);
	}
}
