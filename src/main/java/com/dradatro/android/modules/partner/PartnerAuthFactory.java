/*
 * Builds the partner connect request for one of two providers, choosing staging or production
 * hosts. The constructor stores the provider code, access token and staging flag, and
 * createAuthRequest switches on the provider code to pick the connect, callback and base URLs. It
 * returns null for any provider code other than 0 or 1.
 */
package com.dradatro.android.modules.partner;

public class PartnerAuthFactory
{

    private final int provider;

    private final String accessToken;

    private final boolean staging;

    public PartnerAuthFactory(int provider, String accessToken, boolean staging)
    {
        this.provider = provider;
        this.accessToken = accessToken;
        this.staging = staging;
    }

    public PartnerAuthRequest createAuthRequest()
    {
        // Starts as null so that an unmatched provider code falls through the switch and returns
        // null, which callers must check.
        PartnerAuthRequest result = null;

        switch (provider)
        {
            // Both branches for provider 0 pass "dashboard" as the page marker, which
            // PartnerAuthRequest.isDashboardUrl later looks for in the URL.
            case 0:
                if (staging)
                {
                    result = new PartnerAuthRequest(accessToken,
                            "https://staging-web.fitness-portal.example/connect/jawbone",
                            "https://staging-web.fitness-portal.example/auth/jawbone/callback",
                            "https://staging-web.fitness-portal.example/",
                            "dashboard");
                }
                else
                {
                    result = new PartnerAuthRequest(accessToken,
                            "https://www.fitness-portal.example/connect/jawbone",
                            "https://www.fitness-portal.example/auth/jawbone/callback",
                            "https://www.fitness-portal.example/",
                            "dashboard");
                }
                break;

            // Provider 1 uses a different staging host from provider 0, so the staging base URL,
            // and with it the isDashboardUrl prefix test, differ between the two.
            case 1:
                if (staging)
                {
                    result = new PartnerAuthRequest(accessToken,
                            "https://staging01.fitness-portal.example/connect/micoach",
                            "https://staging01.fitness-portal.example/auth/micoach/callback",
                            "https://staging01.fitness-portal.example/",
                            "dashboard");
                }
                else
                {
                    result = new PartnerAuthRequest(accessToken,
                            "https://www.fitness-portal.example/connect/micoach",
                            "https://www.fitness-portal.example/auth/micoach/callback",
                            "https://www.fitness-portal.example/",
                            "dashboard");
                }
                break;
        }

        return result;
    }
}
