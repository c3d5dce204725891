/*
 * Carries optional control input as an Android Parcelable: a button code, a reminder time, feeling
 * and surface codes, an auto-start flag and a sport id. All six fields are boxed and may be null.
 * writeToParcel writes each one with writeValue in a fixed order, and the private Parcel
 * constructor reads them back with readValue in that same order. Adding a field means extending
 * both methods at the same position.
 */
package com.dradatro.android.remoteControl.smartwatch.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunicationBeanWatchData implements Parcelable {

    /**
     * Button codes 1 to 5 for buttonClick; nothing in this class checks that the field holds one
     * of them.
     */
    public static final int CONTROL_DATA_BUTTON_START_SESSION = 1;
    public static final int CONTROL_DATA_BUTTON_PAUSE_SESSION = 2;
    public static final int CONTROL_DATA_BUTTON_STOP_SESSION = 3;
    public static final int CONTROL_DATA_BUTTON_RESUME_SESSION = 4;
    public static final int CONTROL_DATA_BUTTON_SAVE_SESSION = 5;

    /**
     * Null means no button code is set.
     */
    private Integer buttonClick;
    private Long reminderTime;
    private Integer feeling;
    private Integer surface;
    private Boolean autoStart;
    private Integer sportId;

    public CommunicationBeanWatchData() {
    }

    /**
     * Each readValue call casts to the type written at that position. Reading in a different order
     * than writeToParcel would give a ClassCastException or mixed-up values.
     */
    private CommunicationBeanWatchData(Parcel in) {
        buttonClick = (Integer) in.readValue(Integer.class.getClassLoader());
        // Read as Long, matching the Long that writeValue wrote for reminderTime.
        reminderTime = (Long) in.readValue(Long.class.getClassLoader());
        feeling = (Integer) in.readValue(Integer.class.getClassLoader());
        surface = (Integer) in.readValue(Integer.class.getClassLoader());
        autoStart = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sportId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public Integer getButtonClick() {
        return buttonClick;
    }

    public void setButtonClick(Integer buttonClick) {
        this.buttonClick = buttonClick;
    }

    public Long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(Long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public Integer getFeeling() {
        return feeling;
    }

    public void setFeeling(Integer feeling) {
        this.feeling = feeling;
    }

    public Integer getSurface() {
        return surface;
    }

    public void setSurface(Integer surface) {
        this.surface = surface;
    }

    public Boolean getAutoStart() {
        return autoStart;
    }

    public void setAutoStart(Boolean autoStart) {
        this.autoStart = autoStart;
    }

    public Integer getSportId() {
        return sportId;
    }

    public void setSportId(Integer sportId) {
        this.sportId = sportId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints buttonClick, reminderTime, feeling and surface.
     */
    @Override
    public String toString() {
        return "CommunicationBeanWatchData [buttonClick=" + buttonClick + ", reminderTime=" + reminderTime
                + ", feeling=" + feeling + ", surface=" + surface + "]";
    }

    /**
     * Write order: buttonClick, reminderTime, feeling, surface, autoStart, sportId. writeValue
     * tags each entry with its type, so null fields are restored as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(buttonClick);
        dest.writeValue(reminderTime);
        dest.writeValue(feeling);
        dest.writeValue(surface);
        dest.writeValue(autoStart);
        dest.writeValue(sportId);
    }

    /**
     * Factory Android uses to rebuild instances; createFromParcel delegates to the private
     * constructor.
     */
    public static Parcelable.Creator<CommunicationBeanWatchData> CREATOR = new Parcelable.Creator<CommunicationBeanWatchData>() {

        public CommunicationBeanWatchData createFromParcel(Parcel parcel) {
            return new CommunicationBeanWatchData(parcel);
        }

        public CommunicationBeanWatchData[] newArray(int size) {
            return new CommunicationBeanWatchData[size];
        }

    };
}
