/*
 * Holds the URLs for one partner connect flow and classifies the URLs that are loaded during it.
 * buildAuthUrl gives the starting URL; hasError, isRedirectUrl and isDashboardUrl then test later
 * URLs by their prefix, their content or their query parameters.
 */
package com.dradatro.android.modules.partner;

import android.net.Uri;

public class PartnerAuthRequest
{

    private final String accessToken;

    private final String authUrl;

    private final String redirectUri;

    private final String baseUrl;

    private final String pageMarker;

    public PartnerAuthRequest(String accessToken, String authUrl, String redirectUri, String baseUrl, String pageMarker)
    {
        this.accessToken = accessToken;
        this.authUrl = authUrl;
        this.redirectUri = redirectUri;
        this.baseUrl = baseUrl;
        this.pageMarker = pageMarker;
    }

    public Uri buildAuthUrl()
    {
        // For example, an authUrl of ".../connect/x", the redirect ".../callback" and the token t
        // give ".../connect/x?redirect_uri=<encoded callback>&access_token=t".
        return Uri.parse(authUrl).buildUpon()
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("access_token", accessToken)
                .build();
    }

    public boolean hasError(final String url)
    {
        // A URL counts as an error when either parameter is present, even with an empty value.
        return Uri.parse(url).getQueryParameter("error_status") != null ||
                Uri.parse(url).getQueryParameter("error") != null;
    }

    public boolean isDashboardUrl(final String url)
    {
        // Both tests must pass: the base prefix alone also matches the callback URL.
        return url.startsWith(baseUrl) && url.contains(pageMarker);
    }

    public boolean isRedirectUrl(final String url)
    {
        return url.startsWith(redirectUri);
    }
}
