/*
 * Loads the user's Facebook profile picture through Universal Image Loader, then registers through
 * RegistrationHelper. Each of the three callbacks calls register, so registration goes ahead
 * whatever happens to the image. The avatar path is set only when the loaded image is found in the
 * disc cache.
 */
package com.dradatro.android.common.ui.activities;

import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.dradatro.android.common.ui.util.RegistrationHelper;

import java.io.File;

class AvatarLoadRunnable implements Runnable {
    final BaseLoginActivity activity;
    final RegistrationHelper helper;

    AvatarLoadRunnable(BaseLoginActivity baseloginactivity, RegistrationHelper registrationhelper) {
        activity = baseloginactivity;
        helper = registrationhelper;
    }

    @Override
    public void run() {
        // The URL is built from the stored Facebook id, so facebookMeResponse must already be set.
        // An 800 by 800 picture is requested.
        ImageLoader.getInstance().loadImage(String.format("http://graph.facebook.com/%s/picture?width=800&height=800", new Object[] {
            activity.facebookMeResponse.getId()
        }), new SimpleImageLoadingListener() {
            @Override
            public final void onLoadingComplete(String s, View view, android.graphics.Bitmap loadedImage) {
                // The file is looked up in the disc cache by URL. If no file is found, the avatar
                // stays unset but registration still happens.
                File file = DiscCacheUtil.findInCache(s, ImageLoader.getInstance().getDiscCache());
                if(file != null && file.exists())
                    helper.setAvatarPath(file.getAbsolutePath());
                helper.register();
            }

            @Override
            public final void onLoadingCancelled(String s, View view) {
                super.onLoadingCancelled(s, view);
                // This callback and onLoadingFailed also register, only without an avatar.
                helper.register();
            }

            @Override
            public final void onLoadingFailed(String s, View view, FailReason failreason) {
                super.onLoadingFailed(s, view, failreason);
                helper.register();
            }
        });
    }
}
