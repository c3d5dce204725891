/*
 * Declares two callbacks: setting landing page URLs and starting video playback.
 */
package com.zendelia.sdk.mraid;

public interface EnhancedJavaScriptInterface {
	abstract void setLandingPageURLs(String logPageUrl);
	abstract void startVideoPlayback();
}
