/*
 * Holds one route, its metadata, tags, ratings, GPS points and statistics, and builds it from a
 * server RouteInfo. fromRouteInfo copies every field, replacing missing numbers with 0 (sport type
 * with -1) and missing text with an empty string. Tag arrays become comma-joined strings, which
 * getLocalizedTags later splits and maps to localized labels. GPS points live in gpsData, and
 * getLatLngs turns them into a cached map LatLng list on first use. buildShareUrl forms a static
 * map link from the route id, the app's package name and its version name.
 */
package com.dradatro.android.heartratezones;

import android.content.Context;

import at.dradatro.server.comm.resources.data.routes.RouteInfo;

import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.routes.RouteTags;
import com.dradatro.android.util.RouteStatistics;
import com.dradatro.android.util.StaticMapUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class RouteData {
	private final RouteStatistics stats;
	private final GradientData gradient;
	private final ArrayList<RouteGpsData> gpsData;
	private final ArrayList<LatLng> latLngs;
	private String id;
	private String name;
	private String description;
	private int sortOrder;
	private int sportTypeId;
	private boolean isPrivate;
	private int distance;
	private int elevationGain;
	private int elevationLoss;
	private long createdAt;
	private long updatedAt;
	private int trackCount;
	private int segmentCount;
	private long duration;
	private int minAltitude;
	private int maxAltitude;
	private float latitude;
	private float longitude;
	private float ownRating;
	private int averageRatingCount;
	private float averageRating;
	private int score;
	private long startTime;
	private int lapCount;
	private long endTime;
	private int counter;
	private long elapsed;
	private String surfaceTags;
	private String recommendedTags;
	private String profileTags;
	private String frequentedTags;
	private String additionalTags;
	private long timestamp;
	private String encodedTrace;
	@SuppressWarnings("unused")
	private boolean live;
	@SuppressWarnings("unused")
	private boolean published;
	@SuppressWarnings("unused")
	private boolean editable;

	public static String buildShareUrl(Context context, String routeId, int width, int height, int weightInPx) {
		// Dots are replaced by underscores in both keys. If the version lookup fails, the
		// exception is printed and versionKey stays empty.
		String nameKey = context.getApplicationInfo().packageName.replace(".", "_");
		String versionKey = "";

		try {
			versionKey = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 128).versionName.replace(".", "_");
		} catch (Exception e) {
			e.printStackTrace();
		}

		StaticMapUrl.StaticMapUrlBuilder builder = (new StaticMapUrl.StaticMapUrlBuilder(routeId, nameKey, versionKey)).setWeight(weightInPx).setColor("F81F44");
		// Only a width and height of 0 together fit the map to the screen; any other pair is used
		// as given.
		if(width == 0 && height == 0) {
			builder.fitToScreen(context);
		} else {
			builder.setWidth(width).setHeight(height);
		}

		return builder.build().toString();
	}

	public static com.dradatro.android.heartratezones.RouteData fromRouteInfo(RouteInfo info) {
		// A null info, or one missing latitude or longitude, yields null instead of a route.
		if(info == null) {
			return null;
		} else if(info.getLongitude() != null && info.getLatitude() != null) {
			com.dradatro.android.heartratezones.RouteData route = new com.dradatro.android.heartratezones.RouteData();
			route.setCreatedAt(info.getCreatedAt() == null?0L:info.getCreatedAt().longValue());
			route.setDescription(info.getDescription() == null?"":info.getDescription());
			route.setDistance(info.getDistance() == null?0:info.getDistance().intValue());
			route.setElevationGain(info.getElevationGain() == null?0:info.getElevationGain().intValue());
			route.setElevationLoss(info.getElevationLoss() == null?0:info.getElevationLoss().intValue());
			route.setLatitude(info.getLatitude() == null?0.0F:info.getLatitude().floatValue());
			route.setLongitude(info.getLongitude() == null?0.0F:info.getLongitude().floatValue());
			route.setPrivate(info.getIsPrivate() == null?false:info.getIsPrivate().booleanValue());
			route.setMaxAltitude(info.getMaxAlt() == null?0:info.getMaxAlt().intValue());
			route.setMinAltitude(info.getMinAlt() == null?0:info.getMinAlt().intValue());
			route.setName(info.getName() == null?"":info.getName());
			route.setId(info.getId() == null?"":info.getId());
			// A missing sport type becomes -1, not 0.
			route.setSportTypeId(info.getSportTypeId() == null?-1:info.getSportTypeId().intValue());
			route.setAdditionalTags(joinTags(info.getAdditionalTagsArray(), ","));
			route.setFrequentedTags(joinTags(info.getFrequentedTagsArray(), ","));
			route.setProfileTags(joinTags(info.getProfileTagsArray(), ","));
			route.setRecommendedTags(joinTags(info.getRecommendedTagsArray(), ","));
			route.setSurfaceTags(joinTags(info.getSurfaceTagsArray(), ","));
			route.setUpdatedAt(info.getUpdatedAt() == null?0L:info.getUpdatedAt().longValue());
			// Ratings are set only when present; otherwise both stay at 0.
			if(info.getRating() != null) {
				if(info.getRating().getAverage() != null) {
					route.setAverageRating(info.getRating().getAverage().floatValue());
				}

				if(info.getRating().getOwn() != null) {
					route.setOwnRating((float)info.getRating().getOwn().intValue());
				}
			}

			// Copied as is, so the trace may be null.
			route.setEncodedTrace(info.getEncodedTrace());
			return route;
		} else {
			return null;
		}
	}

	/**
	 * Joins with the delimiter between items, with none at the end: {"a", "b", "c"} with "," gives
	 * "a,b,c". A null or empty array gives "".
	 */
	private static String joinTags(String[] list, String delimeter) {
		if(list != null && list.length != 0) {
			StringBuilder buffer = new StringBuilder();

			int i;
			for(i = 0; i < list.length - 1; ++i) {
				buffer.append(list[i] + delimeter);
			}

			// After the loop i equals length - 1, so this appends the last item without a
			// delimiter.
			buffer.append(list[i]);
			return buffer.toString();
		} else {
			return "";
		}
	}

	public RouteData() {
		// Statistics, gradient and both lists are created once here and only handed out by their
		// getters, never replaced.
		this.stats = new RouteStatistics();
		this.gradient = new GradientData();
		this.gpsData = new ArrayList();
		this.latLngs = new ArrayList();
	}

	public int getTagsTextLength() {
		// Expects all five tag strings to be set, as fromRouteInfo does. Delimiters count too, so
		// "a,b" adds 3.
		return 0 + this.additionalTags.length() + this.frequentedTags.length() + this.profileTags.length() + this.recommendedTags.length() + this.surfaceTags.length();
	}

	public String[] getLocalizedTags(Context context, String tags) {
		// A null or empty tags string gives an empty array.
		if(tags != null && tags.length() >= 1) {
			String[] temp = tags.split(",");
			String[] ret = new String[temp.length];

			for(int i = 0; i < temp.length; ++i) {
				// Tags with no entry in RouteTags.tagResources become empty strings. After sorting
				// those come first: "x,y" with only x known gives {"", label of x}.
				Integer resId = RouteTags.tagResources.get(temp[i]);
				if(resId != null) {
					String resName = context.getResources().getString(resId.intValue());
					ret[i] = resName;
				} else {
					ret[i] = "";
				}
			}

			Arrays.sort(ret);
			return ret;
		} else {
			return new String[0];
		}
	}

	public String getShareUrl(Context context, int width, int height, int weightInPx) {
		// Uses this route's id; a route without an id passes null to the builder.
		return buildShareUrl(context, this.id, width, height, weightInPx);
	}

	public String getEncodedTrace() {
		return this.encodedTrace;
	}

	public void setEncodedTrace(String encodedTrace) {
		this.encodedTrace = encodedTrace;
	}

	@Override
	public String toString() {
		return this.getName();
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSportTypeId() {
		return this.sportTypeId;
	}

	public void setSportTypeId(int sportTypeId) {
		this.sportTypeId = sportTypeId;
	}

	public boolean isPrivate() {
		return this.isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public int getDistance() {
		return this.distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getElevationGain() {
		return this.elevationGain;
	}

	public void setElevationGain(int elevationGain) {
		this.elevationGain = elevationGain;
	}

	public int getElevationLoss() {
		return this.elevationLoss;
	}

	public void setElevationLoss(int elevationLoss) {
		this.elevationLoss = elevationLoss;
	}

	public long getCreatedAt() {
		return this.createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public long getUpdatedAt() {
		return this.updatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * Returns the live list, so points added through it are stored in this route.
	 */
	public ArrayList<RouteGpsData> getGpsData() {
		return this.gpsData;
	}

	public ArrayList<LatLng> getLatLngs() {
		// Filled only while empty. Once built, points added to gpsData later are not added, and an
		// empty gpsData leaves it empty and is checked again on each call.
		if(this.latLngs.isEmpty()) {
			Iterator iterator = this.gpsData.iterator();

			while(iterator.hasNext()) {
				RouteGpsData data = (RouteGpsData)iterator.next();
				this.latLngs.add(new LatLng(data.getLatitude(), data.getLongitude()));
			}
		}

		return this.latLngs;
	}

	public int getTrackCount() {
		return this.trackCount;
	}

	public void setTrackCount(int trackCount) {
		this.trackCount = trackCount;
	}

	public void setSegmentCount(int segmentCount) {
		this.segmentCount = segmentCount;
	}

	public long getDuration() {
		return this.duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/** The height between the route's lowest and highest point. */
	public int getTotalElevation() {
		// Altitudes 120 and 480 give 360; with both left at 0 it is 0.
		return this.maxAltitude - this.minAltitude;
	}

	public int getMinAltitude() {
		return this.minAltitude;
	}

	public void setMinAltitude(int minAltitude) {
		this.minAltitude = minAltitude;
	}

	public int getMaxAltitude() {
		return this.maxAltitude;
	}

	public void setMaxAltitude(int maxAltitude) {
		this.maxAltitude = maxAltitude;
	}

	public float getLatitude() {
		return this.latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return this.longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getOwnRating() {
		return this.ownRating;
	}

	public void setOwnRating(float ownRating) {
		this.ownRating = ownRating;
	}

	public int getAverageRatingCount() {
		return this.averageRatingCount;
	}

	public void setAverageRatingCount(int ratingCount) {
		this.averageRatingCount = ratingCount;
	}

	public float getAverageRating() {
		return this.averageRating;
	}

	public void setAverageRating(float averageRating) {
		this.averageRating = averageRating;
	}

	public int getScore() {
		return this.score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getLapCount() {
		return this.lapCount;
	}

	public void setLapCount(int lapCount) {
		this.lapCount = lapCount;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getCounter() {
		return this.counter;
	}

	public long getElapsed() {
		return this.elapsed;
	}

	public void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	public String getSurfaceTags() {
		return this.surfaceTags;
	}

	public void setSurfaceTags(String surfaceTags) {
		this.surfaceTags = surfaceTags;
	}

	public String getRecommendedTags() {
		return this.recommendedTags;
	}

	public void setRecommendedTags(String recommendedTags) {
		this.recommendedTags = recommendedTags;
	}

	public String getProfileTags() {
		return this.profileTags;
	}

	public void setProfileTags(String profileTags) {
		this.profileTags = profileTags;
	}

	public String getFrequentedTags() {
		return this.frequentedTags;
	}

	public void setFrequentedTags(String frequentedTags) {
		this.frequentedTags = frequentedTags;
	}

	public String getAdditionalTags() {
		return this.additionalTags;
	}

	public void setAdditionalTags(String additionalTags) {
		this.additionalTags = additionalTags;
	}

	public RouteStatistics getStats() {
		return this.stats;
	}

	public GradientData getGradient() {
		return this.gradient;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	/**
	 * Sets the value returned by getCounter.
	 */
	public void setCounterValue(int counter) {
		this.counter = counter;
	}
}
