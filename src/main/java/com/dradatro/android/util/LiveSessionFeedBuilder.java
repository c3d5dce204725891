/*
 * Builds a shortened public link for a live session and the tweet text that announces it.
 */
package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.common.util.logging.LegacyLogger;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.download.UrlShortener;

import java.io.IOException;

public class LiveSessionFeedBuilder {
    public static String getLiveSessionUrl(long sessionId) throws IOException {
        return UrlShortener.shortenUrl(String.format("https://www.trackerapp.example/sport-sessions/%d", new Object[]{Long.valueOf(sessionId)})).replace("http://", "");
    }

    public static String buildLiveTrackingTweet(long sessionId, Context context) {
        // Any failure is logged and yields null, so callers must handle null.
        try {
            String url = getLiveSessionUrl(sessionId);
            return context.getResources().getString(R.string.twitter_message_start_live_session) + ": " + url + " #trackerapp #Android";
        } catch (Exception e) {
            LegacyLogger.logError("trackerapp", "FeedBuilder::getLiveTrackingTwitterString", e);
            return null;
        }
    }
}
