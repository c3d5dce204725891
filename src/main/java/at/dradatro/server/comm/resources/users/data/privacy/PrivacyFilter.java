/*
 * Query parameters under the "filter" key holding one privacy feature name.
 * FilterPrivacyFeatureName lists the two names defined here.
 */
package at.dradatro.server.comm.resources.users.data.privacy;

import at.dradatro.server.comm.resources.data.jsonapi.QueryMap;

import com.dradatro.android.network.base.serialization.JsonName;

public class PrivacyFilter extends QueryMap {

    /**
     * The annotation supplies the dotted key, which differs from the field name.
     */
    @JsonName(value = "privacyFeature.name")
    private String privacyFeatureName;

    public String getPrivacyFeatureName() {
        return privacyFeatureName;
    }

    public void setPrivacyFeatureName(String privacyFeatureName) {
        this.privacyFeatureName = privacyFeatureName;
    }

    @Override
    protected String getKey() {
        return "filter";
    }

    /**
     * Values meant for setPrivacyFeatureName; the setter still accepts any string, not only these.
     */
    public static class FilterPrivacyFeatureName {
        public static final String PRIVACY_NAME_LEADERBOARD_CORE = "privacy_leaderboard_core";
        public static final String PRIVACY_NAME_LEADERBOARD_ME = "privacy_leaderboard_me";
    }
}
