package com.dradatro.android.net;

import at.dradatro.server.comm.resources.data.settings.PrivacySettings;

import com.dradatro.android.webservice.WebserviceHelper;

/**
 * Helper that sets the community-stats privacy value. Its response body is ignored, so
 * parseResponse always returns null.
 */
final class DradatroWebserviceDataWrapper$13 implements WebserviceHelper {
    final boolean optedIn;

    DradatroWebserviceDataWrapper$13(boolean optedIn) {
        this.optedIn = optedIn;
    }

    @Override
    public final Object parseResponse(String str) {
        return null;
    }

    @Override
    public final Object buildRequest(Object[] objArr) {
        PrivacySettings privacySettings = new PrivacySettings();
        // Opted in sends 5; opted out sends 30.
        privacySettings.setPrivacyCommunityStats(this.optedIn ? 5 : 30);
        return privacySettings;
    }
}
