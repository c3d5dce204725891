/*
 * Holds a user's profile (identity, body measures, membership, linked-service flags, unit
 * preferences and an access token) as public nullable fields, and moves it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed sequence, and the Parcel constructor,
 * created through CREATOR, reads them back in that sequence, so the two must change together.
 */
package com.dradatro.android.remoteControl.smartwatch.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBean implements Parcelable {

    /**
     * Every field is a wrapper type or String, so each can be absent; new UserBean() starts with
     * all of them null.
     */
    public Long id;
    public String email;
    public String firstName;
    public String lastName;
    public Float height;
    public Float weight;
    public String gender;
    public String membershipStatus;
    public String paymentProvider;
    public Long goldSince;
    public String uidt;
    public Long birthday;
    public String countryCode;
    public String avatarUrl;
    public Boolean isMyFitnessPalConnected;
    public Boolean isDocomoConnected;
    public Boolean isGoogleFitApiConnected;
    public Boolean isGoogleDradatroConnected;
    public Boolean agbAccepted;
    public Integer unitSystemDistance;
    public Integer unitSystemTemperature;
    public Integer unitSystemWeight;
    public Float bodyFat;
    public Integer activityLevel;
    public String accessToken;

    public UserBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString and every other field through writeValue, which prefixes
        // a type tag; both forms carry null, so a partly filled user survives the round trip with
        // its gaps intact.
        dest.writeValue(this.id);
        dest.writeString(this.email);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeValue(this.height);
        dest.writeValue(this.weight);
        dest.writeString(this.gender);
        dest.writeString(this.membershipStatus);
        dest.writeString(this.paymentProvider);
        dest.writeValue(this.goldSince);
        dest.writeString(this.uidt);
        dest.writeValue(this.birthday);
        dest.writeString(this.countryCode);
        dest.writeString(this.avatarUrl);
        dest.writeValue(this.isMyFitnessPalConnected);
        dest.writeValue(this.isDocomoConnected);
        dest.writeValue(this.isGoogleFitApiConnected);
        dest.writeValue(this.isGoogleDradatroConnected);
        dest.writeValue(this.agbAccepted);
        dest.writeValue(this.unitSystemDistance);
        dest.writeValue(this.unitSystemTemperature);
        dest.writeValue(this.unitSystemWeight);
        dest.writeValue(this.bodyFat);
        dest.writeValue(this.activityLevel);
        dest.writeString(this.accessToken);
    }

    /**
     * Reads in the exact sequence of writeToParcel; a field added or moved in only one of the two
     * methods shifts every later read onto the wrong data.
     */
    protected UserBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.email = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.height = (Float) in.readValue(Float.class.getClassLoader());
        this.weight = (Float) in.readValue(Float.class.getClassLoader());
        this.gender = in.readString();
        this.membershipStatus = in.readString();
        this.paymentProvider = in.readString();
        this.goldSince = (Long) in.readValue(Long.class.getClassLoader());
        this.uidt = in.readString();
        this.birthday = (Long) in.readValue(Long.class.getClassLoader());
        this.countryCode = in.readString();
        this.avatarUrl = in.readString();
        // Each Boolean flag comes back as true, false or null, so callers can still tell an unset
        // flag from false.
        this.isMyFitnessPalConnected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isDocomoConnected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isGoogleFitApiConnected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isGoogleDradatroConnected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.agbAccepted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.unitSystemDistance = (Integer) in.readValue(Integer.class.getClassLoader());
        this.unitSystemTemperature = (Integer) in.readValue(Integer.class.getClassLoader());
        this.unitSystemWeight = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bodyFat = (Float) in.readValue(Float.class.getClassLoader());
        this.activityLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        this.accessToken = in.readString();
    }

    /**
     * Creator Android uses to rebuild a UserBean from a Parcel and to size arrays of them; slots
     * from newArray start null.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
