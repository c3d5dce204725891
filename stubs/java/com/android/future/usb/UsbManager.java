/* Stand-in for the com.android.future.usb add-on library (Google APIs add-on, not served by any
 * registry): the USB accessory manager. No accessory is ever attached on this host. */
package com.android.future.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelFileDescriptor;

public class UsbManager {
    public static final String ACTION_USB_ACCESSORY_ATTACHED = "android.hardware.usb.action.USB_ACCESSORY_ATTACHED";
    public static final String ACTION_USB_ACCESSORY_DETACHED = "android.hardware.usb.action.USB_ACCESSORY_DETACHED";
    public static final String EXTRA_PERMISSION_GRANTED = "permission";

    private final Context context;

    private UsbManager(Context context) {
        this.context = context;
    }

    public static UsbManager getInstance(Context context) {
        return new UsbManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** The accessory an attach or permission intent is about; none here. */
    public static UsbAccessory getAccessory(Intent intent) {
        return null;
    }

    /** The attached accessories: none. */
    public UsbAccessory[] getAccessoryList() {
        return null;
    }

    public ParcelFileDescriptor openAccessory(UsbAccessory accessory) {
        return null;
    }

    public boolean hasPermission(UsbAccessory accessory) {
        return false;
    }

    /** Answers at once that permission was not granted. */
    public void requestPermission(UsbAccessory accessory, PendingIntent pi) {
        try {
            pi.send(context, 0, new Intent().putExtra(EXTRA_PERMISSION_GRANTED, false));
        } catch (PendingIntent.CanceledException e) {
            // nobody waits for the answer any more
        }
    }
}
