/*
 * Deep-link callbacks for an activity: a login redirect for the sportbrand import path sets a
 * tracking tag before the default handling, and a URI without a deep link closes the activity.
 */
package com.dradatro.android.util.deeplink;

import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.dradatro.android.common.deeplinking.DefaultDeepLinkCallback;
import com.dradatro.android.common.util.tracking.PushWooshHelper;
import com.dradatro.android.logging.LoggerFacade;

public class AppDeepLinkCallbacks extends DefaultDeepLinkCallback
{
	public AppDeepLinkCallbacks(AppCompatActivity activity)
	{
		super(activity);
	}

	@Override
	public void onLoginRedirect(String host)
	{
		// Both substrings must appear in the host before the tag is sent; any other redirect goes
		// straight to the default handling.
		if(host.contains("import") && host.contains("fitapp/sportbrand")){
			PushWooshHelper.sendTagIfAbsent("adidas_migration_state", "not_logged_in");
		}
		super.onLoginRedirect(host);
	}

	@Override
	public void onUri(Uri uri)
	{
		LoggerFacade.warning("AppDeepLinkingCallbacks", "onNoDeepLinkFound");
		// The activity may be null or already finishing, and finish is only called when neither is
		// true.
		if (null != activity)
		{
			if (!activity.isFinishing())
			{
				activity.finish();
			}
		}
	}
}
