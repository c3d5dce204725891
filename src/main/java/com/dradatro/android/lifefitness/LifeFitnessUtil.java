/*
 * Starts and stops the LifeFitness connection. checkLicense runs a license check on a new thread
 * and then calls startLifeFitness. That method posts StartRunnable to the handler, which creates a
 * new session observer and service connection and binds the EquipmentManager service.
 * stopLifeFitness unbinds using the fields that the most recent start set, and the observer's
 * unbindEquipmentService calls it, so a console disconnect also tears down the binding.
 */
package com.dradatro.android.lifefitness;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.lf.api.EquipmentManager;
import com.lf.api.ConsoleListener;
import com.lf.api.License;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.viewmodel.DradatroAppSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class LifeFitnessUtil {
    static final String TAG_FROM_CLASS = "LifeFitnessConnectionUtil";
    /**
     * Replaced on every start; stopLifeFitness always acts on the latest observer and connection.
     */
    ConsoleListener Observer;
    final Context context;
    /**
     * Bound to the looper of the constructing thread, so binding runs there even when the start
     * was triggered from the license thread.
     */
    private final Handler hdlr;
    ServiceConnection serviceConnection;
    private final Runnable startRunnable = new StartRunnable();

    public interface LicenseCallback {
        void onLicenseChecked();
    }

    class StartRunnable implements Runnable {
        StartRunnable() {
        }

        @Override
        public void run() {
            LifeFitnessUtil.this.Observer = new LifeFitnessStartSessionObserver(LifeFitnessUtil.this.context) {
                @Override
                public final void unbindEquipmentService() {
                    LifeFitnessUtil.this.stopLifeFitness();
                }
            };
            LifeFitnessUtil.this.serviceConnection = new LifeFitnessServiceConnection(LifeFitnessUtil.this.Observer);
            Log.debug(LifeFitnessUtil.TAG_FROM_CLASS, "NavigaorActivity::startLifeFitness - bind lifeFitnessService");
            // Flag 1 is Context.BIND_AUTO_CREATE, so binding also creates the service if it is not
            // running.
            LifeFitnessUtil.this.context.bindService(new Intent(LifeFitnessUtil.this.context, EquipmentManager.class), LifeFitnessUtil.this.serviceConnection, 1);
        }
    }

    public LifeFitnessUtil(Context context) {
        this.context = context.getApplicationContext();
        this.hdlr = new Handler();
    }

    /**
     * Reads the accessory setting, then restores its default with true. A second call therefore
     * returns the default value rather than the earlier one.
     */
    public static int getAndResetAccessory() {
        DradatroAppSettings appSettings = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings();
        int intValue = appSettings.lifeFitnessAccessory.get().intValue();
        appSettings.lifeFitnessAccessory.restoreDefaultValue(true);
        return intValue;
    }

    public final void checkLicense() {
        LicenseCallback licenseCallback = new LicenseCallback() {
            @Override
            public final void onLicenseChecked() {
                LifeFitnessUtil.this.startLifeFitness();
            }
        };
        Log.debug("fitapp", "NavigaorActivity::checkLifeFitnessLicense");
        // Each call starts a new thread; the callback runs on it, and startLifeFitness then moves
        // the work onto the handler.
        new Thread(new LicenseCheckRunnable(licenseCallback)).start();
    }

    public final void startLifeFitness() {
        this.hdlr.post(this.startRunnable);
    }

    public final void stopLifeFitness() {
        // Any exception from unbinding or observer removal is caught and dropped. If unbindService
        // throws, removeObserver is skipped.
        try {
            Log.debug(TAG_FROM_CLASS, "NavigaorActivity::stopLifeFitness - unbind lifeFitnessService");
            this.context.unbindService(this.serviceConnection);
            // Unbinding does not call onServiceDisconnected, so the observer is removed here.
            EquipmentManager.getInstance().removeObserver(this.Observer);
        } catch (Exception e) {
        }
    }

    private final class LicenseCheckRunnable implements Runnable {
        private final LicenseCallback callback;

        public LicenseCheckRunnable(LicenseCallback licenseCallback) {
            this.callback = licenseCallback;
        }

        @Override
        public final void run() {
            // Start time used for the timeout below.
            long currentTimeMillis = System.currentTimeMillis();
            License.getInstance().startCheck(LifeFitnessUtil.this.context, "LIFE_FITNESS_LICENSE_KEY");
            // Wait for the license check to finish, at most 25 seconds
            while (License.getInstance().status != 0) {
                try {
                    Log.debug(LifeFitnessUtil.TAG_FROM_CLASS, "checking lincense");
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                // Polling sleeps 10 ms per pass, so the limit allows roughly 2500 checks.
                if (System.currentTimeMillis() - currentTimeMillis > 25000) {
                    break;
                }
            }
            int status = License.getInstance().status;
            // The callback runs whatever the status is, including after a timeout, so checkLicense
            // always leads to startLifeFitness.
            this.callback.onLicenseChecked();
        }
    }
}
