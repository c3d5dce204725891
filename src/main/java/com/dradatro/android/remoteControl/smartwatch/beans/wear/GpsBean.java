/*
 * Carries a batch of GPS points for one session as two parallel float arrays, latitudes and
 * longitudes, and turns itself into and out of a Parcel so it can be sent as bytes. The create
 * factory fills the arrays from a list of Location objects. size, isEmpty and isValid agree that a
 * bean with a missing array or arrays of unequal length holds no points. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order.
 */
package com.dradatro.android.remoteControl.smartwatch.beans.wear;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Data object for transporting GPS information.
 *
 */
public class GpsBean implements Parcelable {

    /**
     * Parcelable registration
     */
    public static final Parcelable.Creator<GpsBean> CREATOR = new Parcelable.Creator<GpsBean>() {
        @Override
        public GpsBean createFromParcel(Parcel source) {
            // Delegates to the private constructor, which reads the fields back in exactly the
            // order writeToParcel wrote them.
            return new GpsBean(source);
        }

        @Override
        public GpsBean[] newArray(int size) {
            return new GpsBean[size];
        }
    };

    public int start;
    public int sessionId;
    /**
     * Index i of lats and of lngs together form one point; both arrays must have the same length
     * for isValid to pass.
     */
    public float[] lats;
    public float[] lngs;

    public GpsBean() {
    }

    public boolean isValid() {
        return lats != null && lngs != null && lats.length == lngs.length;
    }

    public int size() {
        // A bean with lats of length 3 and lngs of length 2 reports size 0, so isEmpty is true
        // even though both arrays hold entries.
        if (!isValid()) {
            return 0;
        }
        return lats.length;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public float getLat(int i) {
        // No isValid check here; an index outside the array throws ArrayIndexOutOfBoundsException.
        return lats[i];
    }

    public float getLng(int i) {
        return lngs[i];
    }

    /**
     * Copies each Location into fresh arrays, so the caller may clear locationCache right after
     * this returns; an empty list yields zero-length arrays, which are valid and empty.
     */
    public static GpsBean create(int sessionId, List<Location> locationCache) {
        GpsBean bean = new GpsBean();
        int size = locationCache.size();

        bean.sessionId = sessionId;
        bean.lats = new float[size];
        bean.lngs = new float[size];

        for (int i = 0; i < size; i++) {
            Location location = locationCache.get(i);
            // Narrowing double to float keeps only about seven significant digits of each
            // coordinate.
            bean.lats[i] = (float) location.getLatitude();
            bean.lngs[i] = (float) location.getLongitude();
        }

        return bean;
    }

    /**
     * Parcelable methods
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(sessionId);
        dest.writeFloatArray(lats);
        dest.writeFloatArray(lngs);
    }

    private GpsBean(Parcel in) {
        start = in.readInt();
        sessionId = in.readInt();
        // If writeToParcel wrote a null array, createFloatArray returns null here, so the received
        // bean fails isValid.
        this.lats = in.createFloatArray();
        this.lngs = in.createFloatArray();
    }
}
