/*
 * Picks the PartnerAuthConfig for a partner API type and an environment. Types 0 and 1 each map to
 * a fixed authorize URL, callback URL, base URL and success marker, on a staging or a production
 * host as useStaging says. The user's token is passed through unchanged. Any other type yields
 * null, which callers must handle.
 */
package com.dradatro.android.modules.partner;

public class PartnerAuthConfigBuilder {

    private final int apiType;
    private final String userToken;
    private final boolean useStaging;

    public PartnerAuthConfigBuilder(int apiType, String userToken, boolean useStaging) {
        this.apiType = apiType;
        this.userToken = userToken;
        this.useStaging = useStaging;
    }

    public PartnerAuthConfig build() {
        // Both branches of each case return, so no case falls through into the next.
        switch (apiType) {
            case 0:
                // Staging uses a separate host for each type, while production shares one host for
                // both. Every variant uses "dashboard" as the success marker.
                if (useStaging) {
                    return new PartnerAuthConfig(userToken,
                            "https://staging-web.fitness.example/connect/jawbone",
                            "https://staging-web.fitness.example/auth/jawbone/callback",
                            "https://staging-web.fitness.example/",
                            "dashboard");
                }
                return new PartnerAuthConfig(userToken,
                        "https://www.fitness.example/connect/jawbone",
                        "https://www.fitness.example/auth/jawbone/callback",
                        "https://www.fitness.example/",
                        "dashboard");
            case 1:
                if (useStaging) {
                    return new PartnerAuthConfig(userToken,
                            "https://staging01.fitness.example/connect/micoach",
                            "https://staging01.fitness.example/auth/micoach/callback",
                            "https://staging01.fitness.example/",
                            "dashboard");
                }
                return new PartnerAuthConfig(userToken,
                        "https://www.fitness.example/connect/micoach",
                        "https://www.fitness.example/auth/micoach/callback",
                        "https://www.fitness.example/",
                        "dashboard");
            // An unknown type, for example 2, returns null instead of throwing.
            default:
                return null;
        }
    }
}
