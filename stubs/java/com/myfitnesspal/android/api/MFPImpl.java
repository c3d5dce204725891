/* Stand-in for the MyFitnessPal Android SDK (com.myfitnesspal.android), which no registry serves; it keeps
 * the short names the code calls. No MyFitnessPal app or sign-in service exists on this host: every
 * sign-in and connect request fails. */
package com.myfitnesspal.android.api;

import android.app.Activity;

/** An activity that can connect to MyFitnessPal: a(clientId) sets the app id, a(scope, ...) connects. */
public class MFPImpl extends Activity {
    private String clientId;

    protected void a(String clientId) {
        this.clientId = clientId;
    }

    protected void a(String scope, OnSuccessListener onSuccess, final OnFailureListener onFailure) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                onFailure.a();
            }
        });
    }
}
