/*
 * Holds the endpoints and token for one partner's web sign-in. It tells a web view which URL to
 * open first and whether a later URL is the redirect, an error page or a success page.
 */
package com.dradatro.android.modules.partner;

import android.net.Uri;

public class PartnerAuthConfig {

    private final String baseUrl;
    private final String authorizeUrl;
    private final String accessToken;
    private final String redirectUri;
    private final String successMarker;

    public PartnerAuthConfig(String accessToken, String authorizeUrl, String redirectUri, String baseUrl, String successMarker) {
        this.accessToken = accessToken;
        this.authorizeUrl = authorizeUrl;
        this.redirectUri = redirectUri;
        this.baseUrl = baseUrl;
        this.successMarker = successMarker;
    }

    /**
     * Keeps any query already in authorizeUrl and appends redirect_uri, then access_token, after
     * it.
     */
    public Uri getStartUri() {
        return Uri.parse(authorizeUrl).buildUpon()
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("access_token", accessToken)
                .build();
    }

    public boolean isErrorUrl(String url) {
        // An error is any URL that carries an error_status or error parameter, even an empty one,
        // since only null is tested.
        return Uri.parse(url).getQueryParameter("error_status") != null ||
                Uri.parse(url).getQueryParameter("error") != null;
    }

    public boolean isSuccessUrl(String url) {
        // This is a prefix test on baseUrl and a substring test on the marker, which may match
        // anywhere in the URL, query included.
        return url.startsWith(baseUrl) && url.contains(successMarker);
    }

    public boolean isRedirectUrl(String url) {
        return url.startsWith(redirectUri);
    }
}
