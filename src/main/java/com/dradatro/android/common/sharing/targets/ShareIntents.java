package com.dradatro.android.common.sharing.targets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.sharing.ShareTarget;
import com.dradatro.android.common.sharing.data.SharingData;
import com.dradatro.android.common.sharing.data.SharingOptions;
import com.dradatro.android.common.util.behaviour.BehaviourReporter;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.user.UserSettings2;

import java.util.Locale;

public class ShareIntents
{
    /**
     * Maps a package name to a short target key for tracking, e.g. "com.whatsapp" becomes
     * "whatsapp". Unknown packages are returned unchanged and null stays null.
     */
    public static String toShareTarget(final String packageName)
    {
        if (packageName == null)
        {
            return null;
        }
        else if (packageName.equals("com.facebook.katana"))
        {
            return "facebook";
        }
        else if (packageName.equals("com.whatsapp"))
        {
            return "whatsapp";
        }
        else if (packageName.equals("com.twitter.android"))
        {
            return "twitter";
        }
        else if (packageName.equals("com.google.android.apps.plus"))
        {
            return "gplus";
        }
        else if (packageName.equals("com.google.android.gm") || packageName.equals("com.google.android.exchange"))
        {
            return "mail";
        }
        else if (packageName.equals("com.android.mms"))
        {
            return "sms";
        }
        else
        {
            return packageName;
        }
    }

    /**
     * Prepends the user's first name to the given text if requested and he is logged in, otherwise
     * capitalizes its first letter if requested.
     *
     * @param displayName the text to format
     * @param prependName whether the text should be formatted at all
     * @return the formatted string, or an empty string for empty input
     */
    public static String formatDisplayName(String displayName, boolean prependName)
    {
        // Empty or null input always yields "", even when prependName is true, so callers never
        // receive null.
        if(TextUtils.isEmpty(displayName))
        {
        	displayName = "";
        }
        else
        {
	    	if (prependName)
	    	{
	            final UserSettings2 settings = UserSettings2.getInstance();
	    		// Only when logged in is the first name prepended, e.g. "ran 5 km" becomes "<first
	    		// name> ran 5 km"; otherwise the first letter is uppercased instead.
	    		if (settings.isLoggedIn())
	            {
	                displayName = settings.firstName.get() + " " + displayName;
	            }
	            else
	            {
	                // Locale.US keeps the uppercasing independent of the device language.
	                // charAt(0) is safe here because the text was checked to be non-empty.
	                displayName = String.valueOf(displayName.charAt(0)).toUpperCase(Locale.US) + displayName.substring(1);
	            }
	        }
        }
        return displayName;
    }

    /**
     * Creates a send intent for the given share target.
     *
     * @param context the context used for tracking and uri permissions
     * @param target the share target
     * @param sharingData optional data providing the subject and the tracking name
     * @param sharingOptions the options holding the optional image uri
     * @return the share intent
     */
    public static Intent createShareIntent(Context context, final ShareTarget target, SharingData sharingData, SharingOptions sharingOptions)
    {
    	
        // The package name comes from getPackageName() and is used both as the tracking target and as
        // the intent's package restriction.
        final String packageName = target.getPackageName();
        final String targetName = ShareIntents.toShareTarget(packageName);
        
        // Tracking happens only when a tracking name is present; a null sharingData skips it and
        // does not fail.
        if(sharingData != null && sharingData.getTrackingName() != null)
        	TrackingReporterProvider.getTrackingReporter2().trackEvent(context, "social_sharing", targetName, "share_explicit." + sharingData.getTrackingName(), null);
        
        // Usage is recorded before the intent is built, so it counts even if the caller never
        // starts the intent.
        target.recordUsage(context);

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // restrict sharing to given target
        intent.setPackage(packageName);
        // Falls back to the app name when there is no data or the subject is empty, so
        // EXTRA_SUBJECT is always set.
        final String subject = (sharingData == null || TextUtils.isEmpty(sharingData.getSubject())) ? ApplicationStatus.getInstance().getProjectConfiguration().getAppname(context) : sharingData.getSubject();
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // sharingOptions must not be null; only sharingData is optional.
        if (sharingOptions.imageUri != null)
        {
            Uri originalUri = Uri.parse(sharingOptions.imageUri);
            // append a timestamp to the url, except for whatsapp
            if (!packageName.contains("whatsapp"))
            {
                // A changing "updatedAt" parameter makes each share URI distinct, e.g.
                // "...?updatedAt=1700000000000".
                originalUri = originalUri.buildUpon().appendQueryParameter("updatedAt", String.valueOf(System.currentTimeMillis())).build();
            }
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, originalUri);
            // The read grant is given both as an intent flag and explicitly to the package, so the
            // target can open the image URI.
            intent.setFlags(intent.getFlags() | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.grantUriPermission(packageName, originalUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            intent.setType("text/plain");
        }

        // NEW_TASK is required because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        BehaviourReporter.incrementBehaviour(1027L, context);

        return intent;
    }
}
