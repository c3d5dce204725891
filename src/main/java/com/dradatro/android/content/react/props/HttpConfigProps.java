/*
 * Fills the "httpConfig" bundle with the base url, app key, version, secret and auth token
 * template. Each value is stored as a string under the method's name, and each setter returns this
 * for chaining.
 */
package com.dradatro.android.content.react.props;

/**
 * How the React Native screens reach the web service.
 */
public class HttpConfigProps extends ReactProps {

    public HttpConfigProps() {
        super("httpConfig");
    }

    public HttpConfigProps baseUrl(String baseUrl) {
        bundle.putString("baseUrl", baseUrl);
        return this;
    }

    public HttpConfigProps appKey(String appKey) {
        bundle.putString("appKey", appKey);
        return this;
    }

    public HttpConfigProps appVersion(String appVersion) {
        bundle.putString("appVersion", appVersion);
        return this;
    }

    public HttpConfigProps appSecret(String appSecret) {
        bundle.putString("appSecret", appSecret);
        return this;
    }

    /**
     * Kept as the raw template string; nothing is filled into it here.
     */
    public HttpConfigProps authTokenTemplate(String authTokenTemplate) {
        bundle.putString("authTokenTemplate", authTokenTemplate);
        return this;
    }
}
