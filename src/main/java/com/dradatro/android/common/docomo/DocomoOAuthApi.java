package com.dradatro.android.common.docomo;

/**
 * Addresses of the partner sign-in (stand-in: the partner's service is not reachable from this
 * build, see {@link DocomoAuthHelper}).
 */
public final class DocomoOAuthApi {

    /**
     * Page that explains the partner account connection.
     */
    public static final String HELP_URL = "https://www.fitapp.example/help/partner-account";

    /**
     * Address the sign-in pages return to; its query carries "code" or "error".
     */
    public static final String CALLBACK_URL = "https://www.fitapp.example/partner/callback";

    private DocomoOAuthApi() {
    }
}
