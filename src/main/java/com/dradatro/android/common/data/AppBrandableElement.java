package com.dradatro.android.common.data;

/**
 * One element of the app's branding (e.g. a colour or an image url) as delivered by the server,
 * stored under its key.
 */
public class AppBrandableElement {

    private String key;
    private String value;

    public AppBrandableElement() {
    }

    public AppBrandableElement(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
