/*
 * Holds app and device identifiers in read-only fields, passes the same values to ClientConfig,
 * and is Serializable. Builder(Context) fills every field except cracked from NetworkUtils, and
 * setCracked supplies that last value. build checks the required fields in a fixed order and
 * throws on the first one that fails. carrier is the only value that is not checked, so it may
 * reach the config as null or empty.
 */
package com.dradatro.android.network.base;

import android.content.Context;

import java.io.Serializable;

/**
 * Holds the server configuration.
 */
public class ServerConfig extends ClientConfig implements Serializable
{
    private final String appKey;
    private final String appVersion;
    private final String appSecret;
    private final String deviceName;
    private final String deviceVendor;
    private final String deviceFirmware;
    private final String carrier;
    private final String screenPixels;
    private final boolean cracked;

    /**
     * The parameter order puts appSecret before appVersion, which is not the field order; callers
     * must match it, since all three are Strings and a swap would compile.
     */
    public ServerConfig(String appKey, String appSecret, String appVersion, String deviceName, String deviceVendor, String deviceFirmware, String carrier, String screenPixels, boolean cracked)
    {
        // All nine values also go to the superclass, so both classes hold the same data.
        super(appKey, appSecret, appVersion, deviceName, deviceVendor, deviceFirmware, carrier, screenPixels, cracked);
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.appSecret = appSecret;
        this.deviceName = deviceName;
        this.deviceVendor = deviceVendor;
        this.deviceFirmware = deviceFirmware;
        this.carrier = carrier;
        this.screenPixels = screenPixels;
        this.cracked = cracked;
    }

    public String getAppKey()
    {
        return appKey;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public String getAppSecret()
    {
        return appSecret;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public String getDeviceVendor()
    {
        return deviceVendor;
    }

    public String getDeviceFirmware()
    {
        return deviceFirmware;
    }

    public String getCarrier()
    {
        return carrier;
    }

    public String getScreenPixels()
    {
        return screenPixels;
    }

    public boolean isCracked()
    {
        return cracked;
    }

    public static class Builder
    {
        private String appKey;
        private String appVersion;
        private String appSecret;
        private String deviceName;
        private String deviceVendor;
        private String deviceFirmware;
        private String carrier;
        private String screenPixels;
        /**
         * Boxed so that null can mean "not set", which build rejects.
         */
        private Boolean cracked;

        /**
         * Leaves every field null. Since setCracked is this builder's only setter, build on an
         * instance made this way throws at the appKey check.
         */
        public Builder()
        {
        }

        public Builder(Context context)
        {
            appKey = NetworkUtils.getAppPackageName(context);
            appSecret = NetworkUtils.getAppSecret(context);
            appVersion = NetworkUtils.getAppVersionName(context);

            deviceName = NetworkUtils.getModel();
            deviceVendor = NetworkUtils.getManufacturer();
            deviceFirmware = NetworkUtils.getAndroidVersion();

            // Built from the SIM operator info, and not checked by build.
            carrier = NetworkUtils.formatSimOperator(NetworkUtils.getSimOperatorInfo(context));

            screenPixels = NetworkUtils.getScreenResolution(context);
        }

        public Builder setCracked(Boolean cracked)
        {
            this.cracked = cracked;
            return this;
        }

        /**
         * Checks run in the listed order and the first failure throws IllegalArgumentException.
         * For example, an empty deviceName with earlier fields set gives "deviceName value MUST be
         * set!". A missing appVersion is reported as "appVersionName".
         */
        public ServerConfig build()
        {
            requireNonEmpty("appKey", appKey);
            requireNonEmpty("appSecret", appSecret);
            requireNonEmpty("appVersionName", appVersion);
            requireNonEmpty("deviceName", deviceName);
            requireNonEmpty("deviceVendor", deviceVendor);
            requireNonEmpty("deviceFirmware", deviceFirmware);
            requireNonEmpty("screenPixels", screenPixels);
            requireNonNull("isCracked", cracked);

            // cracked is unboxed here; the check above ensures it is not null, so this cannot
            // throw a NullPointerException.
            return new ServerConfig(appKey, appSecret, appVersion, deviceName, deviceVendor, deviceFirmware, carrier, screenPixels, cracked);
        }

        private void requireNonEmpty(String name, String value)
        {
            // The null check comes first so isEmpty is never called on null; null and empty give
            // the same message.
            requireNonNull(name, value);
            if (value.isEmpty())
            {
                throw new IllegalArgumentException(name + " value MUST be set!");
            }
        }

        /**
         * Shared by the string checks and the cracked check, so every failure is an
         * IllegalArgumentException.
         */
        private void requireNonNull(String name, Object obj)
        {
            if (obj == null)
            {
                throw new IllegalArgumentException(name + " value MUST be set!");
            }
        }
    }
}
