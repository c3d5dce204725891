/*
 * Starts Pebble remote control when the watch reports a connection. Each broadcast first passes
 * the smartwatch feature gates. Then, only while the app is in the foreground and the action is
 * the PebbleKit connected action, it takes the shared PebbleControl and hands it the
 * RemoteControlManager as delegate.
 */
package com.dradatro.android.remoteControl.smartwatch.pebble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.settings.SettingsManager;

/**
 * Receiver that listens for whether pebble is connected or not.
 */
public class PebbleConnectionReceiver extends BroadcastReceiver {
	private PebbleControl pebbleControl;

	@Override
	public void onReceive(final Context context, final Intent intent) {
        // Returns before any logging unless the feature is available, unlocked and switched on in
        // the wearable settings.
        if(!isPebbleAllowed()){ return; }

		Context applicationContext = context.getApplicationContext();


		LoggerFacade.error(PebbleConnectionReceiver.class.getSimpleName(), "OnReceive: " + intent.getAction());
		// Broadcasts that arrive while the app is in the background are ignored, so a connection
		// made then does not start the watch app.
		if (ApplicationStatus.getInstance().isAppRunningInForeground(applicationContext)) {
			if (intent.getAction().equals("com.getpebble.action.PEBBLE_CONNECTED")) {
				RemoteControlManager manager = RemoteControlManager.getInstance();
				pebbleControl = PebbleControl.getInstance(applicationContext);
				pebbleControl.onConnectionEstablished(manager);
			}
		}
	}

    private boolean isPebbleAllowed() {
        DradatroConfiguration config = (DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration();
        boolean smartWatchUnlocked = config.isSmartwatchFeatureAvailable() && config.isSmartwatchFeatureUnlocked();
        boolean smartWatchActive = SettingsManager.getWearableSettings().pebbleEnabled.get();
        return smartWatchUnlocked && smartWatchActive;
    }
}
