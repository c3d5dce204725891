/*
 * Extends SharingData with setters under the names that share-target screens use, each forwarding
 * to the matching SharingData setter. It adds two flags of its own: whether an image is included
 * and whether standard share events are reported.
 */
package com.dradatro.android.common.sharing.data;

import com.dradatro.android.webservice.endpoint.ApiEndpoints;

/**
 * Sharing data under the names the share-target screens use.
 */
public class ShareData extends SharingData {
    private static final long serialVersionUID = 1L;

    private boolean includeImage;
    /**
     * Standard events are reported unless a screen turns this off.
     */
    private boolean reportStandardEvents = true;

    public ShareData(String postKey, ApiEndpoints endpoint, boolean formatName) {
        super(postKey, endpoint, formatName);
    }

    public void setType(String type) {
        setSharingType(type);
    }

    public void setIncludeDetails(boolean includeDetails) {
        setDetailed(includeDetails);
    }

    public void setIncludeImage(boolean includeImage) {
        this.includeImage = includeImage;
    }

    public boolean isIncludeImage() {
        return includeImage;
    }

    public void setRouteName(String routeName) {
        // The route name becomes the share text, which getParameters sends as the message and, for
        // sharing type "route", also as the route id.
        setShareText(routeName);
    }

    public void setSportTypeId(int sportTypeId) {
        setSportType(sportTypeId);
    }

    /** Id of the bought training plan. */
    public void setId(int id) {
        // Also marks the plan as bought, so getParameters sends resource type "trainingPlanBought"
        // instead of "trainingPlan".
        setBoughtTrainingPlanId(id);
    }

    public void setServerSessionId(long serverSessionId) {
        setSessionId(serverSessionId);
    }

    /** Whether the share is reported with the standard share events. */
    public void setReportStandardEvents(boolean reportStandardEvents) {
        this.reportStandardEvents = reportStandardEvents;
    }

    public boolean isReportStandardEvents() {
        return reportStandardEvents;
    }

    public void includeNotes() { include(INCLUDE_NOTES); }
    public void includeWeather() { include(INCLUDE_WEATHER); }

    public String getTrackingLabel() {
        return getTrackingName();
    }
}
