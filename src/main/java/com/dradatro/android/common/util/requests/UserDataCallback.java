package com.dradatro.android.common.util.requests;

import android.content.Context;

import com.dradatro.android.common.util.net.OldLoginNetworkListener;
import com.dradatro.android.network.callback.RequestCallback;

/**
 * Takes the user's data (a MeResponse) from the server into the shared user and view models.
 */
public class UserDataCallback extends OldLoginNetworkListener.MeResponseListener implements RequestCallback {

    public UserDataCallback(Context context) {
        super(context);
    }
}
