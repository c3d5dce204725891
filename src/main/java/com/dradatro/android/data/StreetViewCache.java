package com.dradatro.android.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The street view places found along a session's trace, kept on disk (as json) per session.
 */
public class StreetViewCache {

    public long createdAt;
    public long sessionId;
    public List<StreetViewCacheItem> items = new ArrayList<>();
}
