/*
 * Posts a ride session to the server as a Google+ post and then hands the returned post to the
 * Google+ app through a share intent. sendSessionDetail builds the request payload and passes it
 * to Webservice.sendGplusPost, with the listener handed on unchanged. shareToGplus takes the
 * server's response and joins its message and link into one text. It launches the Google+ app
 * directly with that text. isGplusInstalled lets callers check beforehand whether that app exists,
 * since the share intent is pinned to the same package name.
 */
package com.dradatro.android.gplus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ShareCompat;

import at.dradatro.server.comm.resources.data.socialmedia.GplusPostResponse;

import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.NetworkListener;

public abstract class GplusHelper
{
    /**
     * Used both to pin the share intent and to probe for installation, so the check in
     * isGplusInstalled always matches the app that shareToGplus targets.
     */
    public static final String SHARE_PACKAGE_NAME = "com.google.android.apps.plus";

    /**
     * Request code for startActivityForResult; the calling activity's onActivityResult must
     * compare against this value to recognise the share returning.
     */
    public static final int RESULT_SHARE_INTENT = 101;

    /**
     * Sends a session to google plus
     * @param changeStatus unused
     */
    public static void sendSessionDetail(final HistoryViewModel.SessionDetailViewModel session, final boolean sendGpsTrace,
            final boolean changeStatus, final NetworkListener listener)
    {
        // sendGpsTrace is passed through to the payload builder, while the third argument is
        // always false here.
        com.dradatro.android.webservice.WebserviceHelper data =
                DradatroWebserviceDataWrapper.createFacebookPostHelper(session, sendGpsTrace, false);
        Webservice.sendGplusPost(data, listener);
    }

    /**
     * Shares the given response object to google plus app
     *
     * @return true if share intent could be started
     */
    public static boolean shareToGplus(Activity context, GplusPostResponse gplusPostResponse)
    {
        boolean isSuccess = false;

        // Message and link are separated by a blank line, e.g. "Ride done" becomes "Ride done\n\n"
        // followed by the link.
        final String fulltext =
                gplusPostResponse.getPost().getMessage() + "\n\n" + gplusPostResponse.getPost().getLink();

        // setPackage restricts resolution to the Google+ app alone, so no chooser is shown and a
        // missing app surfaces as ActivityNotFoundException.
        Intent googleShareIntent = ShareCompat.IntentBuilder.from(context).setText(fulltext).setType("text/plain")
                .getIntent().setPackage(GplusHelper.SHARE_PACKAGE_NAME);
        try
        {
            context.startActivityForResult(googleShareIntent, GplusHelper.RESULT_SHARE_INTENT);
            // Reached only when the launch did not throw; true means the activity started, not
            // that anything was actually posted.
            isSuccess = true;
        }
        catch (ActivityNotFoundException e)
        {
            // no app handles the share intent
        }

        return isSuccess;
    }

    public static boolean isGplusInstalled(Context context)
    {
        // check if google plus app is installed on device
        boolean found = true;
        PackageManager pm = context.getPackageManager();
        try
        {
            // Only the existence of the package matters; the returned info is discarded, and a
            // missing package throws NameNotFoundException.
            pm.getPackageInfo(GplusHelper.SHARE_PACKAGE_NAME, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            found = false;
        }
        return found;
    }
}
