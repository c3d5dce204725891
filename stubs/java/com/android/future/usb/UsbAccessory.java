/* Stand-in for the com.android.future.usb add-on library (Google APIs add-on, not served by any
 * registry): a USB accessory's identity. No accessory is ever attached on this host. */
package com.android.future.usb;

public class UsbAccessory {
    private final String manufacturer;
    private final String model;
    private final String description;
    private final String version;
    private final String uri;
    private final String serial;

    public UsbAccessory(String manufacturer, String model, String description, String version, String uri, String serial) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.description = description;
        this.version = version;
        this.uri = uri;
        this.serial = serial;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    public String getUri() {
        return uri;
    }

    public String getSerial() {
        return serial;
    }

    @Override public boolean equals(Object obj) {
        if (!(obj instanceof UsbAccessory)) {
            return false;
        }
        UsbAccessory other = (UsbAccessory) obj;
        return same(manufacturer, other.manufacturer) && same(model, other.model) && same(description, other.description)
                && same(version, other.version) && same(uri, other.uri) && same(serial, other.serial);
    }

    @Override public int hashCode() {
        return (manufacturer == null ? 0 : manufacturer.hashCode()) ^ (model == null ? 0 : model.hashCode())
                ^ (serial == null ? 0 : serial.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
