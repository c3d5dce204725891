/*
 * Builds store and website links that carry campaign tracking parameters, and opens company pages
 * in the browser or market app. Placeholders in curly braces are filled in stages.
 * generateProAppStoreLink replaces the target app, campaign and content tokens and leaves base
 * URL, platform, app branch and feature set to CommonUtils.processMobileUrl. buildTrackingLink
 * fills its own tokens through replaceTrackingTokens. The openers read the user id and access
 * token from user settings and start ACTION_VIEW intents.
 */
package com.dradatro.android.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.tracking.ApptimizeTracker;
import com.dradatro.android.logging.LoggerFacade;
import com.dradatro.android.user.UserSettings2;

public class AppLinkUtil {

    /**
     * A null content becomes empty. On the redirect path campaign, targetAppBranch and
     * targetAppFeatureSet must not be null, since String.replace throws on a null replacement.
     * Without redirect support the configured pro market URL is returned, and campaign and content
     * are unused.
     */
    public static String generateProAppStoreLink(final Context ctx, String campaign, String content, final String targetAppBranch, final String targetAppFeatureSet) {
        String url;
        if (content == null) {
            content = "";
        }
        if (ApplicationStatus.getInstance().getProjectConfiguration().isApptimizeEnabled()) {
            ApptimizeTracker apptimizeTracker = ApptimizeTracker.getInstance();
            // The running variant's suffix is appended to the campaign name, so the UTM campaign
            // differs per variant.
            campaign += apptimizeTracker.getVariantSuffix(campaign);
        }

        if (ApplicationStatus.getInstance().getProjectConfiguration().isAppRedirectSupported()) {
            final String appStore = ApplicationStatus.getInstance().getMarketName();
            url = "https://{base_url}/apps/{platform}/{target_app_branch}/{target_app_feature_set}";

            if (ApplicationStatus.getInstance().getProjectConfiguration().isAppTrackingSupported()) {
                url += "?utm_source={app_branch}.{app_feature_set}&utm_medium={platform}&utm_campaign={campaign}&utm_content={content}";
            }

            url = url
                    .replace("{target_app_branch}", targetAppBranch)
                    .replace("{target_app_feature_set}", targetAppFeatureSet)
                    .replace("{app_store}", appStore)
                    .replace("{campaign}", campaign)
                    .replace("{content}", content);

            // Replaces {base_url}, {platform}, {app_branch} and {app_feature_set}, including those
            // in the UTM query, so it has to come after the replacements above.
            url = CommonUtils.processMobileUrl(ctx, url);
        } else {
            url = ApplicationStatus.getInstance().getProjectConfiguration().getProAppMarketUrl();
        }

        LoggerFacade.info("AppLinkUtil", "AppLinkUtil::generateProAppStoreLink, url: " + url);
        return url;
    }

    /**
     * @param url a URL to a website
     * @param campaign the name of the campaign, e.g. appintro
     * @param content the name of the button or feature, e.g. buy_button
     * @return the URL with added tracking parameters
     */
    public static String buildTrackingLink(String url, String campaign, String content) {
        // The URL must not have a query yet, because the parameters begin with '?'. The medium is
        // written as android directly rather than through {platform}.
        url += "?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign={app_campaign}&utm_content={app_content}";

        url = replaceTrackingTokens(url, campaign, content);

        return url;
    }

    /**
     * Campaign and content must not be null, as String.replace throws on a null replacement.
     * Example: campaign appintro and content buy_button on a pro build give
     * utm_source=<branch>.pro&utm_medium=android&utm_campaign=appintro&utm_content=buy_button.
     */
    private static String replaceTrackingTokens(String url, String campaign, String content) {
        return url
                .replace("{app_branch}", ApplicationStatus.getInstance().getProjectConfiguration().getTargetAppBranch())
                .replace("{app_feature_set}", ApplicationStatus.getInstance().getProjectConfiguration().isPro() ? "pro" : "lite")
                .replace("{app_campaign}", campaign)
                .replace("{app_content}", content);
    }

    public static void openGooglePlayDev(Context context) {
        // Any market name other than GOOGLE throws. Otherwise the market scheme is tried first,
        // with the Play web page as fallback when no activity handles it.
        if (!"GOOGLE".equalsIgnoreCase(ApplicationStatus.getInstance().getMarketName())) {
            throw new RuntimeException("Wrong Market");
        }
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=YOUR_DEVELOPER_ID"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
            context.startActivity(intent);
        }
    }
    
	public static void openWebsite(Context context) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://www.fitapp.example"));
		context.startActivity(intent);
	}

	public static void openWebsiteWithToken(Context context) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		final String accessToken = UserSettings2.getInstance().getAccessToken(context);

		StringBuffer urlWithToken = new StringBuffer();
		urlWithToken.append("https://www.fitapp.example");
		// The token is formatted into the query unencoded; a null token yields access_token=null.
		urlWithToken.append(String.format("?access_token=%s", accessToken));

		intent.setData(Uri.parse(urlWithToken.toString()));
		context.startActivity(intent);
	}

	public static void openUserStatistics(Context context) {

		// Example: user 42 opens /users/42/statistics/records?access_token=… on the website.
		final long userId = UserSettings2.getInstance().userId.get();
		final String accessToken = UserSettings2.getInstance().getAccessToken(context);

		final StringBuffer urlBufferWithToken = new StringBuffer();
		urlBufferWithToken.append("https://www.fitapp.example");
		urlBufferWithToken.append(String.format("/users/%d", userId));
		urlBufferWithToken.append("/statistics/records");
		urlBufferWithToken.append(String.format("?access_token=%s", accessToken));

		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(urlBufferWithToken.toString()));
		context.startActivity(intent);
	}

    /**
     * Same result as buildTrackingLink.
     */
    public static String buildTrackedUrl(String url, String campaign, String content) {
        return buildTrackingLink(url, campaign, content);
    }

    /**
     * Same result as buildTrackingLink.
     */
    public static String buildLink(String url, String campaign, String content) {
        return buildTrackingLink(url, campaign, content);
    }
}
