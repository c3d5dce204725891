/* Stand-in for Sony's SmartExtension utils (com.sonyericsson.extras.liveware), which no registry serves.
 * No Sony host application or watch exists on this host: no device is ever found. */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

/** The service a host application talks to; with no host application it is never asked for a control. */
public abstract class ExtensionService extends Service {
    protected final String mExtensionKey;

    public ExtensionService(String extensionKey) {
        mExtensionKey = extensionKey;
    }

    @Override public void onCreate() {
        super.onCreate();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract RegistrationInformation getRegistrationInformation();

    protected abstract boolean keepRunningWhenConnected();

    public ControlExtension createControlExtension(String hostAppPackageName) {
        return null;
    }
}
