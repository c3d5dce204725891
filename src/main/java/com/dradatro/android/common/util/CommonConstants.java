package com.dradatro.android.common.util;

/**
 * Constants shared by the apps of the family (the app's own constants extend these).
 */
public interface CommonConstants {

    /**
     * The kind of app this build is; its code is the configuration's app type number.
     */
    enum DradatroAppType {
        Running(0), Biking(1), MountainBiking(2);

        private final int code;

        DradatroAppType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * The app type of a code; null for an unknown one.
         */
        public static DradatroAppType fromCode(int code) {
            for (DradatroAppType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Compass direction of the wind, in eight 45 degree sectors (North covers 337.5 to 22.5
     * degrees); NotSet for no value.
     */
    enum Direction {
        North, NorthEast, East, SouthEast, South, SouthWest, West, NorthWest, NotSet;

        /**
         * The sector of a direction in degrees (any whole number, taken modulo 360); NotSet for a
         * negative value, which stands for "unknown".
         */
        public static Direction fromDegrees(int degrees) {
            if (degrees < 0) {
                return NotSet;
            }
            int sector = (int) Math.floor(((degrees % 360) + 22.5) / 45.0) % 8;
            return values()[sector];
        }

        /**
         * Short compass name of a direction in degrees ("N", "NE" ...); "" for none.
         */
        public static String format(int degrees) {
            return fromDegrees(degrees).getShortName();
        }

        public String getShortName() {
            switch (this) {
                case North:
                    return "N";
                case NorthEast:
                    return "NE";
                case East:
                    return "E";
                case SouthEast:
                    return "SE";
                case South:
                    return "S";
                case SouthWest:
                    return "SW";
                case West:
                    return "W";
                case NorthWest:
                    return "NW";
                default:
                    return "";
            }
        }
    }
}
