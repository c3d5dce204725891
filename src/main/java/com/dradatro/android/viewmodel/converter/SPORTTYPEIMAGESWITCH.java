package com.dradatro.android.viewmodel.converter;

/**
 * Gives the sport type whose "sporttypeN" image shows a sport type. Every sport type of this app
 * has an image of its own, so a valid id is kept; text that is no id gives the default type 1.
 */
public class SPORTTYPEIMAGESWITCH {

    public static final String DEFAULT_SPORT_TYPE = "1";

    public static String forwardToOtherSportType(String sportType) {
        if (sportType == null) {
            return DEFAULT_SPORT_TYPE;
        }
        try {
            return forwardToOtherSportType(Integer.parseInt(sportType.trim()));
        } catch (NumberFormatException e) {
            return DEFAULT_SPORT_TYPE;
        }
    }

    public static String forwardToOtherSportType(int sportType) {
        return sportType > 0 ? String.valueOf(sportType) : DEFAULT_SPORT_TYPE;
    }
}
