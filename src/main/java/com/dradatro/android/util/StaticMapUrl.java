package com.dradatro.android.util;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.dradatro.android.common.util.ServerUrls;

/**
 * The address of a route's map picture, drawn by the app's web service:
 * {@code <server>/routes/<id>/static_map?width=..&height=..&...}. The map is twice as wide as high.
 */
public class StaticMapUrl {

    /**
     * Largest side the service draws.
     */
    private static final int MAX_SIZE = 1024;

    private final String url;

    private StaticMapUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }

    /**
     * Width in pixels of a map across the screen.
     */
    public static int getMapWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, MAX_SIZE);
    }

    /**
     * Height in pixels of a map of the given width.
     */
    public static int getMapHeight(int width) {
        return width / 2;
    }

    public static class Builder {
        private final String routeId;
        private final String appKey;
        private final String appVersion;
        private int width;
        private int height;
        private int maxZoom = -1;
        private int weight = -1;
        private String color;

        /**
         * @param appKey     the app's package name with "_" for "."
         * @param appVersion the app's version name with "_" for "."
         */
        public Builder(String routeId, String appKey, String appVersion) {
            this.routeId = routeId;
            this.appKey = appKey;
            this.appVersion = appVersion;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * Screen wide, half as high.
         */
        public Builder defaultSize(Context context) {
            this.width = getMapWidth(context);
            this.height = getMapHeight(this.width);
            return this;
        }

        public Builder maxZoom(int maxZoom) {
            this.maxZoom = maxZoom;
            return this;
        }

        /**
         * Colour of the route line, "RRGGBB".
         */
        public Builder color(String color) {
            this.color = color;
            return this;
        }

        /**
         * Width of the route line in pixels.
         */
        public Builder weight(int weight) {
            this.weight = weight;
            return this;
        }

        public StaticMapUrl build() {
            Uri.Builder uri = Uri.parse(ServerUrls.getServerUrl()).buildUpon()
                    .appendPath("routes").appendPath(routeId == null ? "" : routeId).appendPath("static_map");
            if (width > 0 && height > 0) {
                uri.appendQueryParameter("width", String.valueOf(Math.min(width, MAX_SIZE)));
                uri.appendQueryParameter("height", String.valueOf(Math.min(height, MAX_SIZE)));
            }
            if (maxZoom >= 0) {
                uri.appendQueryParameter("max_zoom", String.valueOf(maxZoom));
            }
            if (weight > 0) {
                uri.appendQueryParameter("weight", String.valueOf(weight));
            }
            if (color != null) {
                uri.appendQueryParameter("color", color);
            }
            uri.appendQueryParameter("app_key", appKey == null ? "" : appKey);
            uri.appendQueryParameter("app_version", appVersion == null ? "" : appVersion);
            return new StaticMapUrl(uri.build().toString());
        }
    }

    /**
     * The same builder with setter names.
     */
    public static class StaticMapUrlBuilder extends Builder {

        public StaticMapUrlBuilder(String routeId, String appKey, String appVersion) {
            super(routeId, appKey, appVersion);
        }

        public StaticMapUrlBuilder setWidth(int width) {
            width(width);
            return this;
        }

        public StaticMapUrlBuilder setHeight(int height) {
            height(height);
            return this;
        }

        public StaticMapUrlBuilder setWeight(int weight) {
            weight(weight);
            return this;
        }

        public StaticMapUrlBuilder setColor(String color) {
            color(color);
            return this;
        }

        public StaticMapUrlBuilder fitToScreen(Context context) {
            defaultSize(context);
            return this;
        }
    }
}
