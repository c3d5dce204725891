package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.common.util.ValidationPatterns;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanFacade;

import java.util.Locale;

/**
 * Constants of the feature and upsell set-up: map types, the countdown seconds that are announced,
 * the imperial distance factor, training plan purchase keys, experiment variables and the
 * indoor activity presets.
 */
public class UpsellConfig {

    /** Metres in one mile: imperial distances are whole miles of this length. */
    public static final float scaleFactor = 1609.344f;

    /** Countdown seconds that are announced by voice feedback. */
    public static final Integer[] intervalSeconds = {1, 2, 3, 4, 5, 10, 15, 30, 60};

    /**
     * Map types a session map can show; the id is what the settings store.
     */
    public enum MapType {
        GOOGLE_MAP(1, false),
        GOOGLE_SATELLITE(2, false),
        GOOGLE_TERRAIN(3, false),
        OSM_OPENCYCLEMAP(4, true),
        OSM_MAPNIK(5, true);

        private final int id;
        private final boolean osm;

        MapType(int id, boolean osm) {
            this.id = id;
            this.osm = osm;
        }

        public int getId() {
            return id;
        }

        public boolean isOsm() {
            return osm;
        }

        /**
         * The type stored under this id; an unknown id falls back to the plain Google map.
         */
        public static MapType fromId(int id) {
            for (MapType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return GOOGLE_MAP;
        }
    }

    /**
     * Store purchase keys (SKUs) of training plans. A plan's in-app purchase key is qualified with
     * the app's package name to form its SKU.
     */
    public static class TrainingPlanResources {

        public static String getTrainingPlanResource(Context context, String inAppPurchaseKey) {
            return resolveTrainingPlanResource(context, inAppPurchaseKey, true);
        }

        /**
         * The plan's key in lower case, prefixed with the package name when qualified is set.
         */
        public static String resolveTrainingPlanResource(Context context, String inAppPurchaseKey, boolean qualified) {
            String key = inAppPurchaseKey == null ? "" : inAppPurchaseKey.toLowerCase(Locale.US);
            return qualified ? context.getPackageName() + "." + key : key;
        }

        /**
         * The SKUs of the training plans stored in the app's database.
         */
        public static String[] getTrainingPlanResources(Context context) {
            java.util.ArrayList<String> skus = new java.util.ArrayList<String>();
            android.database.Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN,
                        new String[] {"inAppPurchaseKey"}, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    if (!cursor.isNull(0)) {
                        skus.add(getTrainingPlanResource(context, cursor.getString(0)));
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return skus.toArray(new String[skus.size()]);
        }
    }

    /**
     * Experiment variables with the values used while no experiment overrides them (the
     * experiment service is off in this app).
     */
    public static final class ApptimizeVars<T> {
        public static final ApptimizeVars<Boolean> facebookNativeAds = new ApptimizeVars<Boolean>("facebookNativeAds", Boolean.FALSE);
        public static final ApptimizeVars<Integer> friendPopupInterval = new ApptimizeVars<Integer>("friendPopupInterval", 3);
        public static final ApptimizeVars<Integer> friendPopupMinSuggestions = new ApptimizeVars<Integer>("friendPopupMinSuggestions", 3);

        private final String name;
        private final T defaultValue;

        private ApptimizeVars(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public String name() {
            return name;
        }

        public T value() {
            return defaultValue;
        }
    }

    /**
     * The weather direction value a new session starts with: the one for "no direction measured"
     * (-1, the session's default wind direction).
     */
    public static final class DefaultSyncState {
        public static final CommonConstants.Direction defaultSyncState = CommonConstants.Direction.fromDegrees(-1);
    }

    /**
     * Sport type presets for the console types of connected indoor equipment.
     */
    public static final class ActivityCategories {
        public static final int CONSOLE_TREADMILL = 1;
        public static final int CONSOLE_ELLIPTICAL = 3;
        private static final int SPORT_TYPE_TREADMILL = 14;
        private static final int SPORT_TYPE_ERGOMETER = 15;
        private static final int SPORT_TYPE_ELLIPTICAL = 16;

        /** Treadmills and cross-trainers keep their own sport type; bikes and others are ergometer. */
        public static int getCategory(int consoleType) {
            switch (consoleType) {
                case CONSOLE_TREADMILL:
                    return SPORT_TYPE_TREADMILL;
                case CONSOLE_ELLIPTICAL:
                    return SPORT_TYPE_ELLIPTICAL;
                default:
                    return SPORT_TYPE_ERGOMETER;
            }
        }
    }
}
