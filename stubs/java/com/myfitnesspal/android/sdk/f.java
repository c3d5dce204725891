/* Stand-in for the MyFitnessPal Android SDK (com.myfitnesspal.android), which no registry serves; it keeps
 * the short names the code calls. No MyFitnessPal app or sign-in service exists on this host: every
 * sign-in and connect request fails. */
package com.myfitnesspal.android.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/** The sign-in client of one MyFitnessPal app id. */
public class f {
    private final String clientId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public f(String clientId) {
        this.clientId = clientId;
    }

    /** Starts a sign-in for the activity or fragment caller; here it fails at once. */
    public void a(Object caller, int requestCode, h scope, g responseType, final d_2 listener) {
        handler.post(new Runnable() {
            @Override public void run() {
                listener.a(new MfpAuthError("MyFitnessPal sign-in is not available (client " + clientId + ")"));
            }
        });
    }

    /** Hands a sign-in activity's result over; no sign-in activity is ever started here. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
