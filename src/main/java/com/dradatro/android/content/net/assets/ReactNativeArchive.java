/*
 * Describes one downloadable React Native archive and derives its file name, URL validity and
 * major version from its attributes. toJSON and fromJSON use a default Gson, so saved keys keep
 * the Java field names rather than underscore names.
 */
package com.dradatro.android.content.net.assets;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.github.zafarkhaja.semver.Version;
import com.google.gson.Gson;

public class ReactNativeArchive {
    public String type;

    public String id;

    public Attributes attributes;

    public String getFileName() {
        if (null == attributes || TextUtils.isEmpty(attributes.downloadUrl)) {
            return null;
        }

        String url = attributes.downloadUrl;
        int start = url.lastIndexOf("/");
        int end = url.indexOf("?");
        if (end == -1 || end < start) {
            end = url.length();
        }
        return url.substring(start + 1, end);
    }

    public boolean hasValidURL() {
        return attributes != null
                && !TextUtils.isEmpty(attributes.downloadUrl)
                && URLUtil.isValidUrl(attributes.downloadUrl);
    }

    public String toJSON() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static ReactNativeArchive fromJSON(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ReactNativeArchive.class);
    }

    public static class Attributes {
        public String version;
        public String platform;
        public String downloadUrl;
        public String md5Checksum;

        /**
         * Parses version as semantic versioning, so "6.2.0" gives 6.
         */
        public int getMajorVersion() {
            return Version.valueOf(version).getMajorVersion();
        }
    }
}
