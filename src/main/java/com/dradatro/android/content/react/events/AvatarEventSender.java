/*
 * Wraps the avatar URL in a Bundle under the key "avatarUrl" and sends it through the shared
 * ReactNativeManager as the AvatarChanged event.
 */
package com.dradatro.android.content.react.events;

import android.os.Bundle;

import com.dradatro.android.content.react.ReactNativeManager;

public abstract class AvatarEventSender {

    public static void sendAvatarChanged(String avatarUrl) {
        Bundle params = new Bundle();
        params.putString("avatarUrl", avatarUrl);
        ReactNativeManager.getInstance().sendEvent(ContentEvent.AvatarChanged, params);
    }

}
