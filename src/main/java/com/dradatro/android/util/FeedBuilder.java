package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.net.TinyUrl;

/**
 * Builds the tweet announcing a live session.
 */
public class FeedBuilder {

    public static String getLiveTrackingTwitterString(int sessionId, Context context) {
        String twitterString = null;
        try {
            String url = String.format("http://www.trailtracker.example/sport-sessions/%d", sessionId);
            // Needs network; any failure is logged and null is returned, so callers must handle
            // null.
            String tinyUrl = TinyUrl.shortenUrl(url);
            // Drops the scheme to shorten the tweet.
            tinyUrl = tinyUrl.replace("http://", "");
            twitterString = context.getResources().getString(R.string.twitter_message_start_live_session) + ": " + tinyUrl
                    + " #trailtracker #Android";
        } catch (Exception e) {
            Log.e("trailtracker", "FeedBuilder::getLiveTrackingTwitterString", e);
        }

        return twitterString;
    }
}
