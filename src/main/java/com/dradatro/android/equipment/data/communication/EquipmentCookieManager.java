/*
 * Holds one process-wide image cookie string, created lazily on the first call to get, and empty
 * until setImageCookie stores a value.
 */
package com.dradatro.android.equipment.data.communication;

public class EquipmentCookieManager {
    private volatile static EquipmentCookieManager imageCookieManager;
    private volatile String cookieString = "";

    public synchronized static EquipmentCookieManager get() {
        if (imageCookieManager == null) {
            imageCookieManager = new EquipmentCookieManager();
        }

        return imageCookieManager;
    }

    public synchronized void setImageCookie(String cookies) {
        cookieString = cookies;
    }

    /**
     * Reads without locking; the volatile field makes the latest stored string visible to every
     * thread.
     */
    public String getImageCookie() {
        return cookieString;
    }
}
