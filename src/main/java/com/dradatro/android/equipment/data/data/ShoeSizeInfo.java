/*
 * Describes one shoe size unit system: its index into ShoeSizeUtils.UNIT_SYSTEMS, its size value
 * texts, and an optional list of fraction texts. ShoeSize keeps indexes into these arrays and uses
 * the lookup methods here to turn text into those indexes.
 */
package com.dradatro.android.equipment.data.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradatro.android.equipment.data.util.ShoeSizeUtils;

public class ShoeSizeInfo implements Parcelable {

    public int unitSystemIndex;
    public String[] values;
    public String[] fractionValues;

    public ShoeSizeInfo() {
    }

    protected ShoeSizeInfo(Parcel in) {
        unitSystemIndex = in.readInt();
        values = in.createStringArray();
        fractionValues = in.createStringArray();
    }

    public String getUnitSystemName() {
        return ShoeSizeUtils.UNIT_SYSTEMS[unitSystemIndex];
    }

    /**
     * Returns the first exact match. A missing value also returns 0, so it cannot be told apart
     * from a match on the first entry.
     */
    public int getValueIndexByValue(String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    public int getFractionValueIndexByValue(String fractionValue) {
        // A unit system without fractions has a null array, and it gets index 0, the same as an
        // unknown fraction name.
        if (fractionValues == null) {
            return 0;
        }
        for (int i = 0; i < fractionValues.length; i++) {
            if (fractionValues[i].equals(fractionValue)) {
                return i;
            }
        }
        return 0;
    }

    public static final Creator<ShoeSizeInfo> CREATOR = new Creator<ShoeSizeInfo>() {
        @Override
        public ShoeSizeInfo createFromParcel(Parcel in) {
            return new ShoeSizeInfo(in);
        }

        @Override
        public ShoeSizeInfo[] newArray(int size) {
            return new ShoeSizeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unitSystemIndex);
        // writeStringArray and createStringArray carry a null array through as null, so
        // fractionValues stays null for unit systems without fractions.
        dest.writeStringArray(values);
        dest.writeStringArray(fractionValues);
    }
}
