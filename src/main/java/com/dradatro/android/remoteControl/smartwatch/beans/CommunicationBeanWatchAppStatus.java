/*
 * Wraps a single optional status code as an Android Parcelable. The code is meant to be one of the
 * constants below: three connection-lost reasons, an unspecified one, or data ready. It is written
 * with writeValue and read back with readValue, so a null status survives the round trip.
 */
package com.dradatro.android.remoteControl.smartwatch.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunicationBeanWatchAppStatus implements Parcelable {

    /**
     * Status codes 1 to 5; nothing in this class checks that status holds one of them.
     */
    public static final int CONNECTION_LOST_PEER_DISCONNECT = 1;
    public static final int CONNECTION_LOST_DEVICE_DETACHED = 2;
    public static final int CONNECTION_LOST_UNKNOWN_REASON = 3;
    public static final int CONNECTION_LOST_NOT_KNOWN = 4;
    public static final int DATA_IS_READY = 5;

    /**
     * Boxed so that "no status" can be null; getStatus returns null until setStatus is called.
     */
    private Integer status;

    public CommunicationBeanWatchAppStatus() {

    }

    private CommunicationBeanWatchAppStatus(Parcel in) {
        status = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CommunicationBeanWatchAppStatus [status=" + status + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The only value written; the Parcel constructor reads exactly one value back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
    }

    /**
     * Factory Android uses to rebuild instances from a Parcel.
     */
    public static Parcelable.Creator<CommunicationBeanWatchAppStatus> CREATOR = new Parcelable.Creator<CommunicationBeanWatchAppStatus>() {

        public CommunicationBeanWatchAppStatus createFromParcel(Parcel parcel) {
            return new CommunicationBeanWatchAppStatus(parcel);
        }

        public CommunicationBeanWatchAppStatus[] newArray(int size) {
            return new CommunicationBeanWatchAppStatus[size];
        }

    };
}
