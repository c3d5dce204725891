/*
 * Holds one route for data binding: most fields are cursor-bound fields named by column, plus a
 * GPS trace list, an encoded trace string and per-route split-table and gradient objects.
 * fromRouteInfo fills a new instance from a server RouteInfo, joining each tag array into one
 * comma-separated string. getSortedLocalizedArrayFromTagString later splits those strings again
 * and maps them to localized text. Two dependent observables are set up in the constructor: one
 * follows the global unit setting, the other formats the rating count. The static getStaticMapUrl
 * overloads build a map image URL from the route's server id, the app package and its version
 * name.
 */
package com.dradatro.android.viewmodel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import at.dradatro.server.comm.resources.data.routes.RouteInfo;

import com.dradatro.android.data.GradientData;
import com.dradatro.android.routes.RouteGpsData;
import com.dradatro.android.routes.RouteTags;
import com.dradatro.android.util.RouteSplitTableViewModel;
import com.dradatro.android.util.StaticMapUrl;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

import minezo.binding.DependentObservable;
import minezo.binding.collections.ArrayListObservable;
import minezo.binding.cursor.FloatField;
import minezo.binding.cursor.IntegerField;
import minezo.binding.cursor.LongField;
import minezo.binding.cursor.StringField;

import java.util.Arrays;

public class RouteViewModel {
	/**
	 * Each field is named by a column string that does not always match the field name: name reads
	 * "routeName", serverRouteId reads "globalRouteId", userRating reads "ownRating" and
	 * internalId reads "_id". Flags such as bookmarked, owned, used and isPrivate are integers,
	 * and fromRouteInfo writes isPrivate as 1 or 0.
	 */
	public IntegerField bookmarked = new IntegerField("isBookmarked");
	public LongField bookmarkedAt = new LongField("bookmarkedAt");
	public FloatField communityRating = new FloatField("communityRating");
	public LongField createdAt = new LongField("createdAt");
	public StringField description = new StringField("description");
	public IntegerField distance = new IntegerField("distance");
	public IntegerField elevationGain = new IntegerField("elevationGain");
	public IntegerField elevationLoss = new IntegerField("elevationLoss");
	public FloatField firstLatitude = new FloatField("firstLatitude");
	public FloatField firstLongitude = new FloatField("firstLongitude");
	/**
	 * Unlike the fields around it, the trace list has no column name, and fromRouteInfo leaves it
	 * empty.
	 */
	public ArrayListObservable<RouteGpsData> gpsTrace = new ArrayListObservable<RouteGpsData>(RouteGpsData.class);
	public IntegerField gpsTraceCount = new IntegerField("routeTraceCount");
	public LongField gpsTraceUpdatedAt = new LongField("routeTraceUpdatedAt");
	public IntegerField gpsTraceVersion = new IntegerField("routeTraceVersion");
	public LongField internalId = new LongField("_id");
	public IntegerField isPrivate = new IntegerField("isPrivate");
	public IntegerField maxAltitude = new IntegerField("maxAltitude");
	public IntegerField minAltitude = new IntegerField("minAltitude");
	public StringField name = new StringField("routeName");
	public IntegerField owned = new IntegerField("isOwned");
	public LongField ownedAt = new LongField("ownedAt");
	public StringField serverRouteId = new StringField("globalRouteId");
	public IntegerField sportTypeId = new IntegerField("sportTypeId");
	public StringField tagsAdditional = new StringField("tagsAdditional");
	public StringField tagsFrequented = new StringField("tagsFrequented");
	public StringField tagsProfile = new StringField("tagsProfile");
	public StringField tagsRecommended = new StringField("tagsRecommended");
	public StringField tagsSurface = new StringField("tagsSurface");
	public LongField updatedAt = new LongField("updatedAt");
	public IntegerField used = new IntegerField("isUsed");
	public LongField usedAt = new LongField("usedAt");
	public IntegerField userId = new IntegerField("userId");
	public FloatField userRating = new FloatField("ownRating");
	public IntegerField ratingUserCount = new IntegerField("ratingUserCount");

	/**
	 * Both are assigned in the constructor through initDependants and stay null before that.
	 */
	public DependentObservable<Boolean> metric;
	public DependentObservable<CharSequence> formattedRatingUserCount;

	private String encodedTrace;
	private RouteSplitTableViewModel splitTableViewModel = new RouteSplitTableViewModel();
	private GradientData gradientData = new GradientData();

	public RouteViewModel() {
		initDependants();
	}

	private void initDependants() {
		// Depends on the shared unit setting from the DradatroViewModel singleton, so that
		// singleton and its settings must exist before any RouteViewModel is built. The value is
		// true only when unitSystem equals 1.
		metric = new DependentObservable<Boolean>(Boolean.class, DradatroViewModel.getInstance().getSettingsViewModel()
				.getGeneralSettings().unitSystem) {
			@Override
			public Boolean calculateValue(Object... vals) throws Exception {
				return (Integer) vals[0] == 1;
			}
		};
		formattedRatingUserCount = new DependentObservable<CharSequence>(CharSequence.class, communityRating,
				ratingUserCount) {
			@Override
			public CharSequence calculateValue(Object... vals) throws Exception {
				// A missing or zero rating gives an empty string; otherwise the count is shown in
				// parentheses with negatives clamped, so rating 4.2 with count 17 gives "(17)",
				// count -3 gives "(0)", and rating 0 with count 5 gives "".
				return (Float) vals[0] == null || (Float) vals[0] == 0.0f ? "" : "(" + Math.max(0, (Integer) vals[1])
						+ ")";
			}
		};
	}

	/**
	 * Adds up the character lengths of the five tag strings, commas included, not the number of
	 * tags: "flat,paved" alone gives 10. The result is zero only when all five strings are empty.
	 */
	public int getTagCount() {
		int result = 0;
		result += tagsAdditional.get().length();
		result += tagsFrequented.get().length();
		result += tagsProfile.get().length();
		result += tagsRecommended.get().length();
		result += tagsSurface.get().length();
		return result;
	}

	public String[] getSortedLocalizedArrayFromTagString(Context context, StringField stringField) {
		String[] localizedTags;
		// A null field, a null value or an empty string gives an empty array.
		if (stringField != null && stringField.get() != null && stringField.get().length() > 0) {
			String[] tagTokens = stringField.get().split(",");
			localizedTags = new String[tagTokens.length];
			for (int i = 0; i < tagTokens.length; i++) {
				// Tokens with no entry in the resource map become "" and still take a slot, so
				// after sorting they come first.
				Integer id = RouteTags.tagResources.get(tagTokens[i]);
				if (id != null) {
					localizedTags[i] = context.getResources().getString(id);
				} else {
					localizedTags[i] = "";
				}
			}
			// Sorting runs on the localized text, so the order follows the current language and
			// Java string order, not the stored tag order.
			Arrays.sort(localizedTags);
		} else {
			localizedTags = new String[0];
		}
		return localizedTags;
	}
	
	public String getStaticMapUrl(Context context){
		// The instance overloads use this route's server id; width and height 0 select the default
		// size, and maxZoom defaults to 5.
		return getStaticMapUrl(context,serverRouteId.get(),0,0,5);
	}
	
	public String getStaticMapUrl(Context context,int width,int height, int maxZoom){
		return getStaticMapUrl(context,serverRouteId.get(),width,height,maxZoom);
	}
	

	public static String getStaticMapUrl(Context context, String serverId){
		return getStaticMapUrl(context, serverId, 0, 0, 5);
	}
	
	public static String getStaticMapUrl(Context context,String serverRouteId, int width, int height, int maxZoom) {
		// Dots become underscores in both the package name and the version, so "a.b.c" becomes
		// "a_b_c".
		String packageName = context.getApplicationInfo().packageName.replace(".", "_");
		String version = "";
		// If the version lookup throws for any reason, the exception is printed, version stays
		// empty and the URL is still built.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName,
					PackageManager.GET_META_DATA);
			version = packageInfo.versionName.replace(".", "_");
		} catch (Exception e) {
			e.printStackTrace();
		}

		StaticMapUrl.Builder builder = new StaticMapUrl.Builder(serverRouteId, packageName, version).maxZoom(maxZoom).color(
				"F81F44");
		// without an explicit size the map size is derived from the context
		if (width == 0 && height == 0) {
			builder.defaultSize(context);
		} else {
			// This branch runs when either dimension is nonzero, so width 0 with height 200 passes
			// a width of 0 rather than falling back to the default size.
			builder.width(width).height(height);
		}
		return builder.build().toString();
	}
	

	public String getEncodedTrace() {
		return encodedTrace;
	}

	public void setEncodedTrace(String encodedTrace) {
		this.encodedTrace = encodedTrace;
	}

	@Override
	public String toString() {
		return name.get();
	}

	/**
	 * Returns null both for null input and for a route lacking latitude or longitude, so callers
	 * must check the result.
	 */
	public static RouteViewModel fromRouteInfo(RouteInfo value) {
		RouteViewModel result = null;
		if (value != null) {
			if (value.getLongitude() == null || value.getLatitude() == null) {
				// routes without a start position are reported instead of converted
				DradatroTrackingHelper.getInstance().trackMissingRouteLocation(value.getId());
			} else {
				result = new RouteViewModel();

				// The rating object is optional: without it communityRating keeps its initial
				// value, and userRating is set only when an own rating is also present.
				if (value.getRating() != null) {
					result.communityRating.set(value.getRating().getAverage());
				}
				result.createdAt.set(value.getCreatedAt());
				result.description.set(value.getDescription());
				result.distance.set(value.getDistance());
				result.elevationGain.set(value.getElevationGain());
				result.elevationLoss.set(value.getElevationLoss());
				result.firstLatitude.set(value.getLatitude());
				result.firstLongitude.set(value.getLongitude());
				result.isPrivate.set(value.getIsPrivate() ? 1 : 0);
				result.maxAltitude.set(value.getMaxAlt());
				result.minAltitude.set(value.getMinAlt());
				result.name.set(value.getName());
				result.serverRouteId.set(value.getId());
				result.sportTypeId.set(value.getSportTypeId());
				// Tags are joined with "," to match the split in
				// getSortedLocalizedArrayFromTagString, and a missing or empty array is stored as
				// "".
				result.tagsAdditional.set(joinTags(value.getAdditionalTagsArray(), ","));
				result.tagsFrequented.set(joinTags(value.getFrequentedTagsArray(), ","));
				result.tagsProfile.set(joinTags(value.getProfileTagsArray(), ","));
				result.tagsRecommended.set(joinTags(value.getRecommendedTagsArray(), ","));
				result.tagsSurface.set(joinTags(value.getSurfaceTagsArray(), ","));
				result.updatedAt.set(value.getUpdatedAt());
				if (value.getRating() != null && value.getRating().getOwn() != null) {
					result.userRating.set((float) value.getRating().getOwn());
				}
				result.setEncodedTrace(value.getEncodedTrace());
			}

		}
		return result;
	}

	/**
	 * Joins the elements with the divider between them and none after the last: ["x","y","z"]
	 * gives "x,y,z", and ["x"] gives "x" because the loop runs zero times. Despite its parameter
	 * name it serves all five tag groups.
	 */
	private static String joinTags(String[] additionalTagsArray, String divider) {
		if (additionalTagsArray == null || additionalTagsArray.length == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < additionalTagsArray.length - 1; i++) {
			sb.append(additionalTagsArray[i] + divider);
		}
		return sb.toString() + additionalTagsArray[additionalTagsArray.length - 1];
	}

	/**
	 * Both getters return the objects created with this instance, which are never replaced.
	 */
	public RouteSplitTableViewModel getSplitTableViewModel() {
		return splitTableViewModel;
	}

	public GradientData getGradientData() {
		return gradientData;
	}
}
