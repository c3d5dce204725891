package com.dradatro.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the end of the device's boot (the manifest's RECEIVE_BOOT_COMPLETED) and starts
 * BootCompletedService, which sets the reminders again: alarms do not outlive a reboot.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, BootCompletedService.class));
    }
}
