/*
 * Resolves the base URLs of the web service and the hubs service, plus a short host label for the
 * web service. A URL stored in settings is used only when it is non-empty and the app is signed
 * for expert mode. Otherwise the production or staging constant is chosen from the project
 * configuration.
 */
package com.dradatro.android.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.ExpertModeProviderActivity;
import com.dradatro.android.common.preferences.SettingsProvider;

public class ServerUrls {

    /**
     * Returns "production" for the production URL and otherwise the parsed host. It falls back to
     * "unknown" only when parsing throws.
     */
    public static String getServerHost() {
        String serverUrl = getServerUrl();
        String host = "unknown";
        if (serverUrl.equals("https://appws.service.example/webapps/services")) {
            host = "production";
        } else {
            try {
                // getHost returns null for a URL without an authority, so the result can be null.
                host = Uri.parse(serverUrl).getHost();
            } catch (Exception e) {
                //unknown url format
            }
        }

        return host;
    }

    public static String getServerUrl() {
        String url = SettingsProvider.getSettings().webserviceUrl.get();
        if (TextUtils.isEmpty(url) || !ExpertModeProviderActivity.isExpertModeAppSigned(DradatroBaseApplication.getInstance())) {
            if (ApplicationStatus.getInstance().getProjectConfiguration().useProductionEnvironment()) {
                url = "https://appws.service.example/webapps/services";
            } else {
                url = "https://staging-gf.service.example/webapps/services";
            }
        }
        return url;
    }

    public static String getHubsUrl() {
        String url = SettingsProvider.getSettings().hubsUrl.get();
        if (TextUtils.isEmpty(url) || !ExpertModeProviderActivity.isExpertModeAppSigned(DradatroBaseApplication.getInstance())) {
            if (ApplicationStatus.getInstance().getProjectConfiguration().useProductionEnvironment()) {
                url = "https://hubs.service.example";
            } else {
                url = "https://staging-hubs.service.example";
            }
        }
        return url;
    }
}
