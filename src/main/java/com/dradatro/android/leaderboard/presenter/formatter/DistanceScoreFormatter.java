/*
 * Formats a raw distance score as a value with two decimals followed by a unit name. It can be
 * written to and rebuilt from a Parcel, so it can travel inside a Bundle.
 */
package com.dradatro.android.leaderboard.presenter.formatter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class DistanceScoreFormatter implements ScoreFormatter {


    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DistanceScoreFormatter> CREATOR
            = new Parcelable.Creator<DistanceScoreFormatter>() {
        public DistanceScoreFormatter createFromParcel(Parcel source) {
            return new DistanceScoreFormatter(source);
        }

        public DistanceScoreFormatter[] newArray(int size) {
            return new DistanceScoreFormatter[size];
        }
    };

    private final float divisor;
    private final String unitSuffix;

    public DistanceScoreFormatter(boolean isMetric, String unitName) {
        // The score is divided as meters: by 1000 per kilometre when metric, and by 1609.344 per
        // mile otherwise.
        this.divisor = isMetric ? 1000f : 1609.344f;
        this.unitSuffix = " " + unitName;
    }

    /**
     * Reads the float and then the string, in the same order writeToParcel writes them; changing
     * one order without the other breaks unparcelling.
     */
    protected DistanceScoreFormatter(Parcel in) {
        this.divisor = in.readFloat();
        this.unitSuffix = in.readString();
    }

    @Override
    public String format(Long score) {
        if(score == null) {
            return "-";
        }

        // Locale.US keeps a dot as the decimal separator whatever the device locale. Example: a
        // score of 2500 in metric with unit "km" gives "2.50 km".
        return String.format(Locale.US,"%.2f", score/divisor) + unitSuffix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.divisor);
        dest.writeString(this.unitSuffix);
    }

    /**
     * Two formatters are equal only when both the divisor and the full suffix match.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof DistanceScoreFormatter) {
            DistanceScoreFormatter formatter = (DistanceScoreFormatter) o;
            if(this.divisor != formatter.divisor) {
                return false;
            }
            if(!this.unitSuffix.equals(formatter.unitSuffix)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
