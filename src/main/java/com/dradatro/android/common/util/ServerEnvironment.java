/*
 * Resolves the API and hubs base URLs. A custom URL from settings is used only if it is non-empty
 * and the expert-mode signing check passes; otherwise the project configuration chooses between
 * fixed production and staging URLs. getApiHost reduces the API URL to a short label.
 */
package com.dradatro.android.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.ui.activities.ExpertModeProviderActivity;

public class ServerEnvironment {

	public static String getApiHost() {
		String apiUrl = getApiUrl();
		// The production URL is reported as "production". Any other URL yields its host, which can
		// be null for a string without one, or "unknown" if parsing throws.
		if (apiUrl.equals("https://appws.example/webapps/services")) {
			return "production";
		}

		try {
			return Uri.parse(apiUrl).getHost();
		} catch (Exception e) {
			return "unknown";
		}
	}

	public static String getApiUrl() {
		String customApiUrl = SettingsProvider.getSettings().webserviceUrl.get();

		// TextUtils.isEmpty treats null and an empty string alike, so an unset preference falls
		// back to the configured environment.
		if (!TextUtils.isEmpty(customApiUrl) && ExpertModeProviderActivity.isExpertModeAppSigned(DradatroBaseApplication.getInstance())) {
			return customApiUrl;
		}

		return ApplicationStatus.getInstance().getProjectConfiguration().useProductionEnvironment() ? "https://appws.example/webapps/services" : "https://staging-gf.example/webapps/services";
	}

	public static String getHubsUrl() {
		String customHubs = SettingsProvider.getSettings().hubsUrl.get();

		if (!TextUtils.isEmpty(customHubs) && ExpertModeProviderActivity.isExpertModeAppSigned(DradatroBaseApplication.getInstance())) {
			return customHubs;
		}

		return ApplicationStatus.getInstance().getProjectConfiguration().useProductionEnvironment() ? "https://hubs.example" : "https://staging-hubs.example";
	}
}
