package com.dradatro.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.sharing.twitter.TwitterManager;
import com.dradatro.android.common.twitter.TwitterApp;
import com.dradatro.android.common.util.SharingHelper;
import com.dradatro.android.sharing.StoryRunShare;

/**
 * Shares a story run: to Facebook through the sharing service, as a tweet, to Google+ or to any app
 * that takes text. Progress and results of Twitter (4) and Facebook (8) go to the progress
 * listener.
 */
public class StoryRunSharingHelper extends SharingHelper {

    public static final int TYPE_TWITTER = 4;
    public static final int TYPE_FACEBOOK = 8;

    public StoryRunSharingHelper(Activity activity) {
        super(activity);
    }

    /** The run's "_shareTitle" text, or its title when it has none. */
    private String getShareText(String storyRunKey) {
        int resId = activity.getResources().getIdentifier(storyRunKey + "_shareTitle", "string", activity.getPackageName());
        return resId != 0 ? activity.getString(resId) : StoryRunHelper.getStoryTitle(activity, storyRunKey);
    }

    /**
     * Offers the message to every app that takes text.
     */
    public void shareGeneric(String storyRunKey, boolean completed, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message != null ? message : getShareText(storyRunKey));
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Logs in to Facebook if needed, then hands the story run to the sharing service, which posts
     * it in the background.
     */
    public void shareOnFacebook(final String storyRunKey, final boolean completed) {
        notifyProgress(TYPE_FACEBOOK);
        runWithFacebookLogin(new Runnable() {
            @Override
            public void run() {
                SharingOptions options = new SharingOptions();
                options.facebookEnabled = true;
                activity.startService(SharingService.createIntentWithOptions(activity, new StoryRunShare(storyRunKey, completed), options));
                notifyFinished(TYPE_FACEBOOK, true, null);
            }
        });
    }

    /**
     * Logs in to Twitter if needed, then tweets the share text off the UI thread.
     */
    public void shareOnTwitter(final String storyRunKey, boolean completed) {
        notifyProgress(TYPE_TWITTER);
        runWithTwitterLogin(new TwitterApp(activity), new Runnable() {
            @Override
            public void run() {
                final String text = getShareText(storyRunKey);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TwitterManager.getInstance(activity).postMessage(text);
                            notifyFinished(TYPE_TWITTER, true, null);
                        } catch (Exception e) {
                            showTwitterError();
                            notifyFinished(TYPE_TWITTER, false, e.getMessage());
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Opens the Google+ app with the share text, or the app chooser where it is missing.
     */
    public void shareOnGooglePlus(String storyRunKey, boolean completed) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getShareText(storyRunKey));
        intent.setPackage("com.google.android.apps.plus");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }
}
