/*
 * Handles USB broadcasts for the manager. Every intent first refreshes the stored accessory. A
 * permission result either binds the device service or logs the denial, then clears the pending
 * flag. An accessory-detached action clears the accessory and reports the disconnection, and any
 * other action is only logged.
 */
package com.lf.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.future.usb.UsbManager;
import com.lf.api.controller.usb.LogWriter;

class UsbPermissionReceiver extends BroadcastReceiver {
    final EquipmentManager manager;

    UsbPermissionReceiver(EquipmentManager em) {
        super();
        this.manager = em;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogWriter.getInstance(null).log("Broadcast received");
        String action = intent.getAction();
        try  {
            // Only one of the two accessory fields is written per broadcast, depending on whether
            // the add-on UsbManager class can be loaded.
            this.manager.compatAccessory = UsbManager.getAccessory(intent);
        } catch (NoClassDefFoundError e) {
            // accessory add-on library missing, fall back to the platform extra
            this.manager.accessory = intent.getParcelableExtra("accessory");

        }
        if ("com.lf.api.controller.usb.USB_PERMISSION".equals(action)) {
            // The check and the flag reset run under this receiver's lock, so two permission
            // broadcasts on this receiver do not interleave.
            synchronized (this) {
                if ( intent.getBooleanExtra("permission", false)) {
                    LogWriter.getInstance(null).log("Permission granted, connecting");
                    manager.bindDeviceService();

                } else {
                    LogWriter.getInstance(null).log("permission denied for accessory ");
                }

                // The pending flag is cleared whether permission was granted or denied.
                manager.permissionPending = false;
            }
        } else if ("android.hardware.usb.action.USB_ACCESSORY_DETACHED".equals(action)) {
            //clean member variables
            manager.clearAccessory();
            manager.notifyDisconnected();

        } else {
            LogWriter.getInstance(null).log("ACCESSORY ELSE");
        }
    }
}
