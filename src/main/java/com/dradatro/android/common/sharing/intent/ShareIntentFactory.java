/*
 * Builds a send intent aimed at one chosen share target, plus helpers that name the target and
 * adjust the shared name. createShareIntent first maps the target's package to a short label with
 * toShareTargetName and uses it for tracking. It then records the target's usage and fills the
 * shared text and the subject. When sharingOptions asks for it, the intent also carries an image
 * stream with a read grant. decorateName is separate from the intent path and reads the global
 * user settings.
 */
package com.dradatro.android.common.sharing.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.sharing.ShareTarget;
import com.dradatro.android.common.sharing.data.ShareData;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.user.UserSettings2;

import java.util.Locale;

public class ShareIntentFactory {
    /**
     * Only a handful of exact package names get a short label, and two mail packages both map to
     * "mail". Any other name comes back unchanged, and null stays null.
     */
    public static String toShareTargetName(final String packageName) {
        String result = packageName;

        if (packageName == null) {
            result = null;
        } else if (packageName.equals("com.facebook.katana")) {
            result = "facebook";
        } else if (packageName.equals("com.whatsapp")) {
            result = "whatsapp";
        } else if (packageName.equals("com.twitter.android")) {
            result = "twitter";
        } else if (packageName.equals("com.google.android.apps.plus")) {
            result = "gplus";
        } else if (packageName.equals("com.google.android.gm") || packageName.equals("com.google.android.exchange")) {
            result = "mail";
        } else if (packageName.equals("com.android.mms")) {
            result = "sms";
        }

        return result;
    }

    /**
     * Null or empty input yields "". With the flag off, the name is returned as is. With the flag
     * on, a logged-in user gets their first name and a space put in front. Otherwise only the
     * first character is upper-cased in the US locale, so "anna" becomes "Anna".
     */
    public static String decorateName(String originalName, boolean isFirstLetterCapital) {
        if (TextUtils.isEmpty(originalName)) {
            originalName = "";
        } else if (isFirstLetterCapital) {
            UserSettings2 userManager = UserSettings2.getInstance();

            if (userManager.isLoggedIn()) {
                originalName = userManager.firstName.get() + " " + originalName;
            } else {
                originalName = String.valueOf(originalName.charAt(0)).toUpperCase(Locale.US) + originalName.substring(1);
            }
        }

        return originalName;
    }

    /**
     * shareTarget and sharingOptions must be non-null, and shareData may be null. Then tracking is
     * skipped and the subject falls back to the app name. name becomes the shared text.
     */
    public static Intent createShareIntent(final Context context, final String name, final ShareTarget shareTarget, final ShareData shareData, final SharingOptions sharingOptions) {
        final String packageName = shareTarget.getPackageName();
        final String targetName = toShareTargetName(packageName);

        // The event is sent only when a tracking label exists, and that label gets
        // "share_explicit." put in front.
        if (shareData != null && shareData.getTrackingLabel() != null) {
            TrackingReporterProvider.getTrackingReporter().trackEvent(context, "social_sharing", targetName, "share_explicit." + shareData.getTrackingLabel(), null);
        }

        shareTarget.recordUsage(context);

        final Intent intent = new Intent();

        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setPackage(packageName);

        final String subject = (shareData != null && !TextUtils.isEmpty(shareData.getSubject())) ?
                shareData.getSubject() : ApplicationStatus.getInstance().getAppConfiguration().getAppname(context);

        intent.putExtra(android.content.Intent.EXTRA_TEXT, name);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

        if (sharingOptions.shareImage) {
            Uri uri = Uri.parse(sharingOptions.imageUri);

            // Apart from packages whose name contains the checked substring, the image URI gets
            // the current time in milliseconds as a query parameter, so each share yields a
            // distinct URI. packageName must be non-null here, since contains is called on it.
            if (!packageName.contains("whatsapp")) {
                uri = uri.buildUpon()
                        .appendQueryParameter("updatedAt", String.valueOf(System.currentTimeMillis()))
                        .build();
            }

            intent.setType("image/png");

            // Add to intent
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

            // Read access is given twice: as an intent flag and as an explicit grant to the target
            // package.
            intent.setFlags(intent.getFlags() | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }

        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        BehaviourReporter.report(1027L, context);

        return intent;
    }
}
