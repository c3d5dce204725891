package at.dradatro.server.comm.resources.users.data.assets;

import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

/**
 * This is a POJO for all assets types.
 */
public class AssetsResource<T extends AssetsAttributes> extends RelationshipResource<T> {

    /**
     * Checks whether the given type is one of the known assets types.
     *
     * @return true, if the type is an assets type
     */
    public static boolean isAssetsResource(String type) {
        // Null or empty type strings are never an assets type.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        // Only exact, case-sensitive matches count; a new asset type must be added both here and
        // in Types.
        if (type.equals(Types.RESULTS_EXERCISE_VIDEO)) {
            return true;
        }
        return false;
    }

    /**
     * Leaves the type unset, for deserialization where the type comes from the payload.
     */
    public AssetsResource() {
        // default constructor
    }

    /**
     * Rejects unknown types up front, so a constructed resource always carries a known assets
     * type.
     */
    public AssetsResource(String type) {
        if (!isAssetsResource(type)) {
            throw new IllegalArgumentException("type is not a assets type!");
        }
        setType(type);
    }

    /**
     * List of all types of the Assets model.
     */
    public static final class Types {

        /**
         * Must stay in step with the check in isAssetsResource, which lists the known types.
         */
        public static final String RESULTS_EXERCISE_VIDEO = "results_exercise_video";
    }
}
