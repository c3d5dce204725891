/*
 * Shares a post's message and URL, separated by a blank line, as plain text through the Google
 * Plus app package set on the intent. It returns true once the activity starts with request code
 * 101. It returns false when no activity is found for that package, leaving any fallback to the
 * caller.
 */
package com.dradatro.android.common.gplus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.ShareCompat;

import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;

public class GplusHelper {
    public static boolean sharePost(Activity activity, SocialMediaPostResponse postInfo) {
        Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                .setText(postInfo.getMessage() + "\n\n" + postInfo.getUrl())
                .setType("text/plain")
                .getIntent()
                .setPackage("com.google.android.apps.plus");

        boolean useNativeDialog = false;

        try {
            activity.startActivityForResult(shareIntent, 101);
            useNativeDialog = true;
        } catch (ActivityNotFoundException e) {
        }

        return useNativeDialog;
    }
}
