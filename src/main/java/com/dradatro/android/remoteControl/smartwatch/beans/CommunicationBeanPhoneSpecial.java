/*
 * Carries a text message and a list of VibrationPattern entries with a repeat count as an Android
 * Parcelable. writeToParcel writes the text, the list and the count in that order, and the private
 * Parcel constructor reads them back in the same order before CREATOR hands out the result.
 */
package com.dradatro.android.remoteControl.smartwatch.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

public class CommunicationBeanPhoneSpecial implements Parcelable {

    /**
     * Set as the caller's list reference; after unparceling it is a fresh LinkedList.
     */
    private List<VibrationPattern> vibrationPattern;
    private int vibrationPatternRepeatCount;
    private String textMessage;

    public CommunicationBeanPhoneSpecial() {
    }

    public String getTextMessage() {
        return textMessage;
    }

    public List<VibrationPattern> getVibrationPattern() {
        return vibrationPattern;
    }

    public int getVibrationPatternRepeatCount() {
        return vibrationPatternRepeatCount;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public void setVibrationPattern(List<VibrationPattern> vibrationPattern) {
        this.vibrationPattern = vibrationPattern;
    }

    /**
     * Despite its name, this stores the repeat count that getVibrationPatternRepeatCount returns.
     */
    public void setVibrationRepeatPattern(int vibrationRepeatPattern) {
        this.vibrationPatternRepeatCount = vibrationRepeatPattern;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is text, list, count; the Parcel constructor depends on it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(textMessage);
        // writeList writes each element with writeValue, so every element has to be a type that
        // Parcel can write.
        dest.writeList(vibrationPattern);
        dest.writeInt(vibrationPatternRepeatCount);
    }

    /**
     * Creates a new LinkedList and lets readList fill it. The VibrationPattern class loader is
     * passed so that its elements can be recreated.
     */
    private CommunicationBeanPhoneSpecial(Parcel in) {
        textMessage = in.readString();
        vibrationPattern = new LinkedList<VibrationPattern>();
        in.readList(vibrationPattern, VibrationPattern.class.getClassLoader());
        vibrationPatternRepeatCount = in.readInt();
    }

    @Override
    public String toString() {
        return "CommunicationBeanPhoneSpecial [vibrationPattern=" + vibrationPattern
                + ", vibrationPatternRepeatCount=" + vibrationPatternRepeatCount + ", textMessage=" + textMessage + "]";
    }

    /**
     * Factory Android uses to rebuild instances; it delegates to the private constructor.
     */
    public static Parcelable.Creator<CommunicationBeanPhoneSpecial> CREATOR = new Parcelable.Creator<CommunicationBeanPhoneSpecial>() {

        public CommunicationBeanPhoneSpecial createFromParcel(Parcel parcel) {
            return new CommunicationBeanPhoneSpecial(parcel);
        }

        public CommunicationBeanPhoneSpecial[] newArray(int size) {
            return new CommunicationBeanPhoneSpecial[size];
        }

    };
}
