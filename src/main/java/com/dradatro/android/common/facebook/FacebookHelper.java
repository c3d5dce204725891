/*
 * Forwards Facebook sign-in and the matching activity lifecycle calls to the SharingManager
 * instance for the given activity. A sign-in screen calls login, then passes its onResume and
 * onActivityResult calls on through resume and handleActivityResult.
 */
package com.dradatro.android.common.facebook;

import android.app.Activity;
import android.content.Intent;

import com.dradatro.android.common.sharing.manager.SharingManager;

/**
 * Static shortcuts to the app's Facebook client for screens that sign in with Facebook.
 */
public final class FacebookHelper {

    private FacebookHelper() {
    }

    public static void login(Activity activity, FacebookLoginCallback callback) {
        SharingManager.getInstance(activity).authorize(activity, callback);
    }

    public static void resume(Activity activity) {
        SharingManager.getInstance(activity).onResume(activity);
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SharingManager.getInstance(activity).onActivityResult(activity, requestCode, resultCode, data);
    }
}
