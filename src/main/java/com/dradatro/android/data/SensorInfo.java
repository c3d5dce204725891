/*
 * Holds four optional strings describing a sensor, compared field by field with null-tolerant
 * equality and a hash built from the same four fields. toString joins them for display.
 */
package com.dradatro.android.data;

import java.io.Serializable;

/**
 * What a connected sensor tells about itself (vendor, name, firmware version, connection type);
 * stored with the session it was used in.
 */
public class SensorInfo implements Serializable {

    private String name;
    private String vendor;
    private String version;
    private String connectionType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SensorInfo)) {
            return false;
        }
        SensorInfo other = (SensorInfo) o;
        return eq(name, other.name) && eq(vendor, other.vendor) && eq(version, other.version) && eq(connectionType, other.connectionType);
    }

    /**
     * Two nulls count as equal, and a null never equals a set value.
     */
    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Each null field contributes 0, and the fields fold in the order equals checks them, each
        // step as 31 * h plus the next hash.
        int h = name == null ? 0 : name.hashCode();
        h = 31 * h + (vendor == null ? 0 : vendor.hashCode());
        h = 31 * h + (version == null ? 0 : version.hashCode());
        return 31 * h + (connectionType == null ? 0 : connectionType.hashCode());
    }

    @Override
    public String toString() {
        // String concatenation prints a missing field as "null", so a sensor with only its name
        // set shows "null <name> null (null)".
        return vendor + " " + name + " " + version + " (" + connectionType + ")";
    }
}
