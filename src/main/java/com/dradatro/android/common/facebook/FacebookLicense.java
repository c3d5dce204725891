/*
 * Describes the Facebook SDK license for the licenses dialog library. The summary and the full
 * text both read the same bundled resource, so either view shows the whole license text.
 */
package com.dradatro.android.common.facebook;

import android.content.Context;

import com.dradatro.android.licenses.Licenses;

import de.psdev.licensesdialog.licenses.License;

public class FacebookLicense extends License{
	
    @Override
    public String readSummaryTextFromResources(final Context context) {
        return getContent(context, Licenses.LicenseResources.facebook_license);
    }

    @Override
    public String readFullTextFromResources(final Context context) {
        return getContent(context, Licenses.LicenseResources.facebook_license);
    }

    @Override
    public String getName() {
        return "Facebook Platform License";
    }

    /**
     * Handed to the licenses dialog as the link to the license text.
     */
    @Override
    public String getUrl() {
        return "https://github.com/facebook/facebook-android-sdk/blob/master/LICENSE.txt";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }
}
