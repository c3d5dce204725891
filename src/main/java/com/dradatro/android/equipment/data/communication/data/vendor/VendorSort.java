package com.dradatro.android.equipment.data.communication.data.vendor;

/**
 * Holds possible sort values for vendors.
 */
public class VendorSort {

    /**
     * Sort key sent to the server; it orders vendors by name ascending.
     */
    public static final String NAME_ASCENDING  = "name";

}
