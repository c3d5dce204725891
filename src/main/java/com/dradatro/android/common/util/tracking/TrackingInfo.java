/*
 * Holds the values for one tracking call as public fields with getters and setters, most of which
 * store the value unchanged. A few setters normalize their input: setUserName keeps only the part
 * before '@', setDeviceId turns an empty string into null, and updateTimeZoneOffset builds the
 * offset string from the device's default time zone. The version field starts at "1.0" until
 * setAppVersion replaces it.
 */
package com.dradatro.android.common.util.tracking;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * A class to hold tracking params.
 */
public class TrackingInfo {

    public String userName;
    public double latitude;
    public int mode;
    public String deviceId;
    public String timeZoneOffset;
    public boolean enabled;
    /**
     * Boxed so that "not set" (null) stays distinct from an explicit false.
     */
    public Boolean optedIn;
    public String language;
    public int count;
    public String token;
    public String appKey;
    public String region;
    public String version = "1.0";
    public String model;
    public String manufacturer;
    public String osVersion;
    public String deviceName;
    public String carrier;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        // With no '@' the whole name is kept, and "name@host" becomes "name". A null argument
        // throws NullPointerException.
        if (userName.indexOf('@') == -1) {
            this.userName = userName.substring(0, userName.length());
        } else {
            this.userName = userName.substring(0, userName.indexOf('@'));
        }
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        // An empty string is stored as null. A null argument throws here because equals is called
        // on it.
        this.deviceId = deviceId.equals("") ? null : deviceId;
    }

    public String getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void updateTimeZoneOffset() {
        Calendar mCalendar = Calendar.getInstance();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        int mGMTOffset = mTimeZone.getRawOffset();
        // Uses the raw offset, which leaves out daylight saving, converted to whole hours, so
        // minutes always print as 00. Example: 3600000 ms gives 1 and "+01:00". -18000000 ms gives
        // -5, which the %03d pattern prints with its sign as "-05", giving "-05:00". 19800000 ms
        // truncates to 5, giving "+05:00".
        String diff = String.format(Locale.US, mGMTOffset >= 0 ? "%s%02d:00" : "%s%03d:00", mGMTOffset < 0 ? "" : "+", TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS));
        this.timeZoneOffset = diff;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getOptedIn() {
        return optedIn;
    }

    public void setOptedIn(Boolean optedIn) {
        this.optedIn = optedIn;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Writes the version field that getVersion returns, replacing the "1.0" default.
     */
    public void setAppVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }
}
