package at.dradatro.server.comm.resources.users.data.privacy;

import at.dradatro.server.comm.resources.data.jsonapi.v1.Attributes;

import com.dradatro.android.network.base.serialization.Expose;

import java.util.EnumSet;
import java.util.HashMap;

/**
 * This is a POJO for the attributes part of a privacy section data object.
 */
public class PrivacySettingsAttributes extends Attributes {

    /**
     * Excluded from JSON both ways; only the numeric privacyCategory travels over the wire.
     */
    @Expose(deserialize = false, serialize = false)
    private PrivacySettingsAttributes.PrivacyCategory privacy;
    /**
     * Wire value; one of 5, 15, 20 or 30 for the known categories.
     */
    private Integer privacyCategory;

    /**
     * To get the enum object instead of Integer the parsing is done within this getter method.
     * @return the privacy category of the enum.
     */
    public PrivacyCategory getPrivacyCategory() {
        // The enum is cached lazily, so after deserialization the first call maps the number, e.g.
        // 20 to FRIENDS.
        if (privacy == null && privacyCategory != null) {
            // An unknown number such as 10 has no entry, so this yields null and the method
            // returns null.
            privacy = PrivacyCategory.parse(privacyCategory);
        }
        return privacy;
    }

    /**
     * Sets the privacy category for this settings resource. This updates the enum object and the
     * numeric privacy category, too.
     * @param privacy the enum object which shall be set as privacy setting.
     */
    public void setPrivacyCategory(PrivacyCategory privacy) {
        // Both fields are updated together so the cached enum and the wire value never disagree;
        // privacy must not be null.
        this.privacy = privacy;
        this.privacyCategory = privacy.category;
    }

    @Override
    public String toString() {
        return "PrivacyAttributes [privacyCategory=" + privacyCategory + "]";
    }

    /**
     * Each category maps to a fixed server number; changing a number changes what is sent and
     * parsed.
     */
    public enum PrivacyCategory {
        ALL(5),
        FRIENDS_OF_FIRENDS(15),
        FRIENDS(20),
        NOBODY(30);
        private static final HashMap<Integer, PrivacyCategory> lookup = new HashMap<Integer, PrivacyCategory>();

        static {
            // Built once at class load so parse is a single map lookup.
            for (PrivacyCategory category : EnumSet.allOf(PrivacyCategory.class)) {
                lookup.put(category.category, category);
            }
        }

        final int category;

        PrivacyCategory(int category) {
            this.category = category;
        }

        private static PrivacyCategory parse(int categoryId) {
            return lookup.get(categoryId);
        }
    }
}
