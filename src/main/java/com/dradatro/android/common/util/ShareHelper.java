package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Wraps an ACTION_SEND intent built by ShareBuilder; share() shows a chooser with the given title.
 */
public class ShareHelper {

    private Activity activity;
    private Intent shareIntent;
    private String chooserTitle;

    protected ShareHelper(Activity activity) {
        this.activity = activity;
        shareIntent = null;
    }

    /**
     * Does nothing when no intent was set, which only happens for a ShareHelper not made by
     * build().
     */
    public void share() {
        if (shareIntent == null)
            return;

        activity.startActivity(Intent.createChooser(shareIntent, chooserTitle));
    }

    public static class ShareBuilder {
        private Activity activity;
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

        /**
         * Hands over the builder's own intent, so calling build() twice or changing the builder
         * later changes earlier helpers too. The type is always set to "text/html", even for plain
         * text.
         */
        public ShareHelper build() {
            ShareHelper shareHelper = new ShareHelper(activity);
            shareIntent.setType("text/html");
            shareHelper.shareIntent = shareIntent;
            shareHelper.chooserTitle = chooserTitle;

            return shareHelper;
        }
    }
}
