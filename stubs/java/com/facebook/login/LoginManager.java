// Stand-in for the Facebook Android SDK (3.x Session API together with the 4.x classes the code uses),
// com.facebook.login.LoginManager. There is no Facebook to log in with on this host: a login
// request ends as one the user closes, with the registered callback's cancel on the main thread.
// logOut() clears the current token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        cancel();
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        cancel();
    }

    private void cancel() {
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onCancel();
                }
            }
        });
    }
}
