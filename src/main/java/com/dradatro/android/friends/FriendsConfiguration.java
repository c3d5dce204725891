/*
 * Carries the friends feature's settings (user identity, access token, endpoint, app credentials,
 * highlight target, licence and sync options) between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the fields in exactly the same order, and
 * CREATOR rebuilds instances from that stream.
 */
package com.dradatro.android.friends;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendsConfiguration implements Parcelable {

    public static final String EXTRA_CONFIG = "friendsConfig";

    public String userId;
    public String accessToken;
    public String endPoint;
    public String appKey;
    public String appSecret;
    public String userIdToHighlight;
    public boolean isPro;
    public String source;

    public String appVersion;
    public boolean isValidLicence;
    public boolean isDebug;
    public boolean syncFriendsWhenShown;
    public int syncPageSize;

    public FriendsConfiguration() {
    }

    /**
     * Reads eight strings, then four flag bytes, then the int, mirroring writeToParcel. This is
     * not declaration order: appVersion is the sixth string. Moving one read or write shifts every
     * later field.
     */
    protected FriendsConfiguration(Parcel in) {
        userId = in.readString();
        accessToken = in.readString();
        endPoint = in.readString();
        appKey = in.readString();
        appSecret = in.readString();
        appVersion = in.readString();
        userIdToHighlight = in.readString();
        source = in.readString();
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        isPro = in.readByte() != 0;
        isValidLicence = in.readByte() != 0;
        isDebug = in.readByte() != 0;
        syncFriendsWhenShown = in.readByte() != 0;
        syncPageSize = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(accessToken);
        dest.writeString(endPoint);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(appVersion);
        dest.writeString(userIdToHighlight);
        dest.writeString(source);
        dest.writeByte(isPro ? (byte) 1 : (byte) 0);
        dest.writeByte(isValidLicence ? (byte) 1 : (byte) 0);
        dest.writeByte(isDebug ? (byte) 1 : (byte) 0);
        dest.writeByte(syncFriendsWhenShown ? (byte) 1 : (byte) 0);
        // The int is written last, so the reader must consume all four flag bytes before readInt.
        dest.writeInt(syncPageSize);
    }

    /**
     * Android requires this static CREATOR field to unparcel the class; newArray only allocates
     * the array.
     */
    public static final Parcelable.Creator<FriendsConfiguration> CREATOR = new Parcelable.Creator<FriendsConfiguration>() {
        @Override
        public FriendsConfiguration createFromParcel(Parcel in) {
            return new FriendsConfiguration(in);
        }

        @Override
        public FriendsConfiguration[] newArray(int size) {
            return new FriendsConfiguration[size];
        }
    };
}
