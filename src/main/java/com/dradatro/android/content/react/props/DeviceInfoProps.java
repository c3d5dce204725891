/*
 * Fills the "deviceInfo" bundle with strings describing the device. Each setter stores its
 * argument under the method's name and returns this, so a caller can chain them and then pass
 * get() on.
 */
package com.dradatro.android.content.react.props;

/**
 * The device, for the React Native screens.
 */
public class DeviceInfoProps extends ReactProps {

    public DeviceInfoProps() {
        super("deviceInfo");
    }

    public DeviceInfoProps vendor(String vendor) {
        bundle.putString("vendor", vendor);
        return this;
    }

    public DeviceInfoProps name(String name) {
        bundle.putString("name", name);
        return this;
    }

    public DeviceInfoProps firmware(String firmware) {
        bundle.putString("firmware", firmware);
        return this;
    }

    public DeviceInfoProps carrier(String carrier) {
        bundle.putString("carrier", carrier);
        return this;
    }

    public DeviceInfoProps locale(String locale) {
        bundle.putString("locale", locale);
        return this;
    }

    /**
     * The screen size arrives as a ready-made string, not as numbers, and this class does no
     * formatting of it.
     */
    public DeviceInfoProps screenPixels(String screenPixels) {
        bundle.putString("screenPixels", screenPixels);
        return this;
    }
}
