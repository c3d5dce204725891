/*
 * Starts Android share flows for text. ShareBuilder fills an ACTION_SEND intent with subject, text
 * and a chooser title and hands it to a new ShareHelper, whose share method shows it in a chooser;
 * a helper made with the plain constructor has no such intent and share does nothing. The badge
 * methods build their own intents independently and report progress through the optional
 * ShareCallback: started, then failed or finished.
 */
package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dradatro.android.mountainbike.pro.R;

public class ShareHelper {

    private Activity activity;
    private Intent shareIntent;
    private String chooserTitle;

    /** Loading type reported to the callback for a badge (shown as a record). */
    public static final int SHARE_TYPE_BADGE = 2;

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private ShareCallback callback;

    public ShareHelper(Activity activity) {
        this.activity = activity;
        shareIntent = null;
    }

    public void share() {
        if (shareIntent == null)
            return;

        // chooserTitle stays null unless it was set on the builder.
        activity.startActivity(Intent.createChooser(shareIntent, chooserTitle));
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /** Shares the badge through a chooser of the apps that can send text. */
    public void shareBadge(String name, String description) {
        Intent intent = createBadgeIntent(new Intent(Intent.ACTION_SEND), name, description);
        intent.setType("text/plain");
        // Wrapping in a chooser lets the user pick among all text targets; the null message makes
        // a failure report the exception's own message.
        startShare(Intent.createChooser(intent, activity.getString(R.string.share)), null);
    }

    public void shareBadgeByEmail(String name, String description) {
        // ACTION_SENDTO with a bare mailto URI limits the targets to mail apps; no type is set.
        startShare(createBadgeIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), name, description), null);
    }

    /** Hands the badge to the Facebook app; fails with a hint when it is not installed. */
    public void shareBadgeOnFacebook(String name, String description) {
        Intent intent = createBadgeIntent(new Intent(Intent.ACTION_SEND), name, description);
        intent.setType("text/plain");
        // setPackage restricts resolution to FACEBOOK_PACKAGE, so when that package is absent
        // startActivity throws ActivityNotFoundException and the hint string is reported.
        intent.setPackage(FACEBOOK_PACKAGE);
        startShare(intent, activity.getString(R.string.share_facebook_app_not_installed_hint));
    }

    private Intent createBadgeIntent(Intent intent, String name, String description) {
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        // With name Marathon and description Ran 42 km the text is Marathon, a newline, then Ran
        // 42 km; a null description leaves just the name.
        intent.putExtra(Intent.EXTRA_TEXT, description != null ? name + "\n" + description : name);
        return intent;
    }

    /**
     * Every callback uses SHARE_TYPE_BADGE; after onLoadingStarted, one of onLoadingFailed or
     * onLoadingFinished follows unless startActivity throws something other than
     * ActivityNotFoundException.
     */
    private void startShare(Intent intent, String notFoundMessage) {
        if (callback != null) {
            callback.onLoadingStarted(SHARE_TYPE_BADGE);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onLoadingFailed(SHARE_TYPE_BADGE, notFoundMessage != null ? notFoundMessage : e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onLoadingFinished(SHARE_TYPE_BADGE, true, null);
        }
    }

    public static class ShareBuilder {
        private Activity activity;
        /**
         * One intent per builder: an extra set twice keeps the last value, and each build hands
         * this same instance to the new helper.
         */
        private Intent shareIntent = new Intent(Intent.ACTION_SEND);
        private String chooserTitle;

        public ShareBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareBuilder setSubject(String subject) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            return this;
        }

        public ShareBuilder setText(String text) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public ShareBuilder setChooserTitle(String chooserTitle) {
            this.chooserTitle = chooserTitle;
            return this;
        }

        public ShareHelper build() {
            ShareHelper shareHelper = new ShareHelper(activity);
            // The type is set at build time, so text/html applies whatever the setters did before.
            shareIntent.setType("text/html");
            shareHelper.shareIntent = shareIntent;
            shareHelper.chooserTitle = chooserTitle;

            return shareHelper;
        }
    }
}
