/*
 * Holds table and column name strings for the gamification and gamificationStateValues SQLite
 * tables, so SQL statements, ContentValues keys and cursor projections all share one spelling.
 */
package com.dradatro.android.common.contentProvider;

/**
 * Contains only static nested classes of constants; nothing here is instantiated.
 */
public class CommonSqliteTables {

    public static final class GamificationStateValues {
        public static final String TABLE_NAME = "gamificationStateValues";
        /**
         * Both tables name their key column _ID; SQLite compares column names ignoring case, so
         * SQL may also write it as _id.
         */
        public static final String ROW_ID = "_ID";
        /**
         * Stored as badgeRowId here, while the gamification table's BADGE_ID column is badgeId;
         * the two constants are different column names.
         */
        public static final String BADGE_ID = "badgeRowId";
        public static final String STATE_TYPE = "stateType";
        public static final String STATE_VALUE = "stateValue";
    }

    public static final class Gamification {
        public static final String TABLE_NAME = "gamification";
        public static final String ROW_ID = "_ID";
        public static final String APP_PLATFORM = "appPlatform";
        public static final String APP_BRANCH = "appBranch";
        public static final String APP_FEATURE_SET = "appFeatureSet";
        public static final String GAMIFICATION_TYPE = "gamificationType";
        public static final String SUBSCRIPTION_TYPE = "subscriptionType";
        public static final String USER_ID = "userId";
        public static final String ENTITY_TYPE = "entityType";
        public static final String ENTITY_ID = "entityId";
        public static final String RESOURCE_TYPE = "resourceType";
        public static final String RESOURCE_ID = "resourceId";
        public static final String RESOURCE_VERSION = "resourceVersion";
        /**
         * The stored column name is resourceTimeStamp, with a capital S.
         */
        public static final String RESOURCE_TIMESTAMP = "resourceTimeStamp";
        public static final String RELATED_RESOURCE_TYPE = "relatedResourceType";
        public static final String RELATED_RESOURCE_ID = "relatedResourceId";
        public static final String BADGE_ID = "badgeId";
        public static final String CATEGORY_NAME = "categoryName";
        public static final String TITLE = "title";
        /**
         * A column name, not the sortOrder argument of ContentProvider.query, though that argument
         * may order by it.
         */
        public static final String SORT_ORDER = "sortOrder";
        public static final String GROUP_PRIORITY = "groupPriority";
        public static final String GROUP_NAME = "groupName";
        public static final String GROUP_TYPE = "groupType";
        public static final String CONTENT_NAME = "contentName";
        public static final String CONTENT_KEY = "contentKey";
        public static final String LATEST_CONTENT_KEY = "latestContentKey";
        public static final String RESOURCE_VERSION_CREATED = "resourceVersionCreated";
        public static final String FULFILLED = "fulfilled";
        public static final String FULFILLED_DESCRIPTION = "fulfilledDescription";
        public static final String FULFILLED_PERCENTAGE = "fulfilledPercentage";
        public static final String NONFULFILLED_DESCRIPTION = "nonFulfilledDescription";
        public static final String CURRENT_STATE = "currentState";
        public static final String IS_NEW = "isNew";
        /**
         * Visible, secret and awarded each have a reached and a url column; hidden has only a
         * reached column.
         */
        public static final String VISIBLE_REACHED = "visibleReached";
        public static final String VISIBLE_URL = "visibleUrl";
        public static final String HIDDEN_REACHED = "hiddenReached";
        public static final String SECRET_REACHED = "secretReached";
        public static final String SECRET_URL = "secretUrl";
        public static final String AWARDED_REACHED = "awardedReached";
        public static final String AWARDED_URL = "awardedUrl";
    }

}
