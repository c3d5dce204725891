/*
 * Represents a resource whose type must be one of seven fixed type strings, and holds the string
 * constants for those types and for relationship names. The String constructor validates through
 * isResourceResource before calling setType, while the no-arg constructor leaves the type unset.
 * Relationships.hasMany tells callers whether a relationship name refers to many linked resources
 * or a single one.
 */
package at.dradatro.server.comm.resources.users.data.resources;

import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.jsonapi.v1.RelationshipResource;

public class ResourceResource<T extends ResourceAttributes> extends RelationshipResource<T>
{

    /**
     * Matches exactly and case-sensitively against the Types constants; null or empty input
     * returns false through TextUtils.isEmpty before any equals call, so no NullPointerException
     * occurs.
     */
    public static boolean isResourceResource(String type)
    {
        if(TextUtils.isEmpty(type))
            return false;

        if(type.equals(Types.ASSESSMENT_TEST))
            return true;
        if(type.equals(Types.PHOTO))
            return true;
        if(type.equals(Types.SHARING_PHOTO))
            return true;
        if(type.equals(Types.TRAINING_PLAN))
            return true;
        if(type.equals(Types.TRAINING_PLAN_STATUS))
            return true;
        if(type.equals(Types.TRAINING_WEEK))
            return true;
        if(type.equals(Types.MARKETING_CONSENT))
            return true;
        return false;
    }

    /**
     * Rejects unknown types with IllegalArgumentException: "Photo" fails because matching is
     * case-sensitive, while "photo" passes.
     */
    public ResourceResource(String type)
    {
        if(!isResourceResource(type))
            throw new IllegalArgumentException("type is not a resource type!");
        setType(type);
    }

    /**
     * Skips validation entirely, so the type stays unset until a caller sets it.
     */
    public ResourceResource() {
    }

    public static final class Types
    {
        public static final String ASSESSMENT_TEST = "assessment_test";
        public static final String PHOTO = "photo";
        public static final String SHARING_PHOTO = "sharing_photo";
        public static final String TRAINING_PLAN = "training_plan";
        public static final String TRAINING_PLAN_STATUS = "training_plan_status";
        public static final String TRAINING_WEEK = "training_week";
        public static final String MARKETING_CONSENT = "marketing_consent";
    }

    /**
     * Relationship names can differ from the Types strings, such as "training_weeks" here versus
     * "training_week" there.
     */
    public static final class Relationships
    {
        public static final String USER = "user";
        public static final String ENTITY = "entity";
        public static final String TRAINING_PLAN_STATUS = "training_plan_status";
        public static final String PREV_TRAINING_PLAN_STATUS = "previous_training_plan_status";
        public static final String TRAINING_PLAN = "training_plan";
        public static final String RESULTS_VIDEO = "results_exercise_video";
        public static final String TRAINING_WEEK = "training_weeks";
        public static final String ASSESSMENT_TEST = "assessment_tests";

        /**
         * Only the TRAINING_WEEK and ASSESSMENT_TEST names return true; every other name,
         * including null and unknown ones, returns false. For example hasMany("training_weeks") is
         * true but hasMany("training_week") is false.
         */
        public static boolean hasMany(String type)
        {
            if(type == null)
                return false;
            if(type.equals(USER))
                return false;
            if(type.equals(RESULTS_VIDEO))
                return false;
            if(type.equals(ENTITY))
                return false;
            if(type.equals(TRAINING_PLAN_STATUS))
                return false;
            if(type.equals(TRAINING_PLAN))
                return false;
            if(type.equals(TRAINING_WEEK))
                return true;
            if(type.equals(ASSESSMENT_TEST))
                return true;
            if(type.equals(PREV_TRAINING_PLAN_STATUS))
                return false;
            return false;
        }
    }
}
