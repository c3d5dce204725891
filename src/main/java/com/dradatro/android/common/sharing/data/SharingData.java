package com.dradatro.android.common.sharing.data;

import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostActivityParameters;

import com.dradatro.android.webservice.endpoint.ApiEndpoints;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What is shared: the post key the server builds the post from, the endpoint it is posted to, and
 * the values of the shared item (session, route, training plan, statistics). It travels in
 * intents and bundles, so it is serializable.
 */
public class SharingData implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String INCLUDE_MAP = "map";
    public static final String INCLUDE_DISTANCE = "distance";
    public static final String INCLUDE_DURATION = "duration";
    public static final String INCLUDE_PACE = "pace";
    public static final String INCLUDE_CALORIES = "calories";
    public static final String INCLUDE_ELEVATION = "elevation";
    public static final String INCLUDE_HEART_RATE = "heartRate";
    public static final String INCLUDE_PHOTOS = "photos";
    public static final String INCLUDE_NOTES = "notes";
    public static final String INCLUDE_WEATHER = "weather";

    private final String postKey;
    /** Path of the endpoint the share is posted to; null when nothing is posted. */
    private final String url;
    /** Whether the server's message gets the user's name put in front. */
    private final boolean formatName;

    private String sharingType;
    private String subject;
    private String shareText;
    private boolean detailed;
    private boolean editable = true;
    private boolean approved;
    private boolean userLoggedIn;
    private final Set<String> includes = new LinkedHashSet<>();

    private Long sessionId;
    private Integer sportType;
    private Boolean metric;
    private Long startTime;
    private Long endTime;
    private Integer duration;
    private Integer pause;
    private Float maxSpeed;
    private Integer distance;
    private Integer calories;
    private Integer elevationGain;
    private Integer elevationLoss;
    private Integer trainingPlanId;
    private boolean trainingPlanBought;

    public SharingData(String postKey, ApiEndpoints endpoint, boolean formatName) {
        this.postKey = postKey;
        String path = endpoint == null ? null : endpoint.getPath();
        this.url = path == null || path.isEmpty() ? null : path;
        this.formatName = formatName;
    }

    public String getPostKey() {
        return postKey;
    }

    public String getUrl() {
        return url;
    }

    /** Whether the posted message is formatted with the user's name. */
    public boolean getMessage() {
        return formatName;
    }

    public boolean shouldFormatName() {
        return formatName;
    }

    /** The key the share is tracked under, e.g. "SportSession.completed". */
    public String getContentId() {
        return postKey == null || postKey.isEmpty() ? null : postKey;
    }

    public String getTrackingName() {
        return getContentId();
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSharingType() {
        return sharingType;
    }

    public void setSharingType(String sharingType) {
        this.sharingType = sharingType;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public boolean isDetailed() {
        return detailed;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    /** The user has confirmed what is shared; such data is posted as it is. */
    public void markApproved() {
        approved = true;
    }

    public boolean isComplete() {
        return approved;
    }

    /**
     * Enabled data is shared as it is: whoever enables it has already handed it to the sharing
     * service, so the sharing screen does not send it again.
     */
    public void setShareEnabled(boolean enabled) {
        approved = enabled;
    }

    public void setUserLoggedIn(boolean userLoggedIn) {
        this.userLoggedIn = userLoggedIn;
    }

    public boolean isUserLoggedIn() {
        return userLoggedIn;
    }

    protected void include(String part) {
        includes.add(part);
    }

    public void includeMap() { include(INCLUDE_MAP); }
    public void includeDistance() { include(INCLUDE_DISTANCE); }
    public void includeDuration() { include(INCLUDE_DURATION); }
    public void includePace() { include(INCLUDE_PACE); }
    public void includeCalories() { include(INCLUDE_CALORIES); }
    public void includeElevation() { include(INCLUDE_ELEVATION); }
    public void includeHeartRate() { include(INCLUDE_HEART_RATE); }
    public void includePhotos() { include(INCLUDE_PHOTOS); }

    /** Without any include every value is shared; with includes only those. */
    public boolean isIncluded(String part) {
        return includes.isEmpty() || includes.contains(part);
    }

    public void setSessionId(long sessionId) { this.sessionId = sessionId; }
    public void setSportType(int sportType) { this.sportType = sportType; }
    public void setMetric(boolean metric) { this.metric = metric; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public void setDuration(int duration) { this.duration = duration; }
    public void setPause(int pause) { this.pause = pause; }
    public void setMaxSpeed(float maxSpeed) { this.maxSpeed = maxSpeed; }
    public void setDistance(int distance) { this.distance = distance; }
    public void setCalories(int calories) { this.calories = calories; }
    public void setElevationGain(int elevationGain) { this.elevationGain = elevationGain; }
    public void setElevationLoss(int elevationLoss) { this.elevationLoss = elevationLoss; }

    public void setTrainingPlanId(int trainingPlanId) {
        this.trainingPlanId = trainingPlanId;
    }

    public void setBoughtTrainingPlanId(int trainingPlanId) {
        this.trainingPlanId = trainingPlanId;
        this.trainingPlanBought = true;
    }

    /**
     * The parameters of the post request: the shared item's values, limited to the included parts.
     */
    public SocialMediaPostActivityParameters getParameters() {
        SocialMediaPostActivityParameters parameters = new SocialMediaPostActivityParameters();
        if (sessionId != null) {
            parameters.setSportSessionId((int) sessionId.longValue());
        }
        parameters.setMessage(shareText);
        if ("route".equals(sharingType)) {
            // the route detail hands a route share its server id
            parameters.setRouteId(shareText);
        }
        if (sportType != null) {
            parameters.setSportTypeId(sportType);
        }
        parameters.setMetric(metric);
        parameters.setStartTime(startTime);
        parameters.setEndTime(endTime);
        if (isIncluded(INCLUDE_DURATION)) {
            parameters.setDuration(duration);
            parameters.setPause(pause);
        }
        if (isIncluded(INCLUDE_PACE)) {
            parameters.setMaxSpeed(maxSpeed);
        }
        if (isIncluded(INCLUDE_DISTANCE)) {
            parameters.setDistance(distance);
        }
        if (isIncluded(INCLUDE_CALORIES)) {
            parameters.setCalories(calories);
        }
        if (isIncluded(INCLUDE_ELEVATION)) {
            parameters.setElevationGain(elevationGain);
            parameters.setElevationLoss(elevationLoss);
        }
        if (trainingPlanId != null) {
            parameters.setResourceId(String.valueOf(trainingPlanId));
            parameters.setResourceType(trainingPlanBought ? "trainingPlanBought" : "trainingPlan");
        }
        return parameters;
    }
}
