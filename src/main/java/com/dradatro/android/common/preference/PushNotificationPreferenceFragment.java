/*
 * Shows a web page for notification settings. On creation it builds a redirect URL carrying the
 * user token, the app package name and the version name. It hands that URL to the base web page
 * fragment through its url field, together with the loading settings.
 */
package com.dradatro.android.common.preference;

import android.net.Uri;
import android.os.Bundle;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.fragments.WebPageFragment;
import com.dradatro.android.user.UserSettings2;

public class PushNotificationPreferenceFragment extends WebPageFragment
{
    public PushNotificationPreferenceFragment()
    {}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.url = clearCookies();
        this.loadingDescription = "";
        this.showLoadingAnimation = true;
    }

    /**
     * Builds and returns the settings URL; no cookies are touched here. appendQueryParameter
     * encodes each value, so reserved characters in the token survive. It needs an attached
     * activity to read the package name.
     */
    private String clearCookies()
    {
        String uidt = UserSettings2.getInstance().uidt.get();
        String appPackageName = getActivity().getApplicationInfo().packageName;
        String appVersion = ApplicationStatus.getInstance().getVersionInfo().versionName;

        Uri.Builder uriBuilder = Uri.parse("https://notifications.example/mobile/notification-settings/redirect.html").buildUpon();
        uriBuilder.appendQueryParameter("uidt", uidt);
        uriBuilder.appendQueryParameter("app_identifier", appPackageName);
        uriBuilder.appendQueryParameter("app_version", appVersion);

        return uriBuilder.build().toString();
    }
}
