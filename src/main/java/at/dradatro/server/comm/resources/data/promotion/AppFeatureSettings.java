/*
 * Carries a set of named on/off feature flags as nullable Boolean fields, each with a getter and
 * setter, where null, false and true are distinct states. union merges another instance into this
 * one by switching on every flag that is true there. It never switches a flag off, so repeated
 * calls accumulate the flags granted by any source. Four fields are mapped through Gson
 * SerializedName to JSON keys with a pack_ prefix, while the rest keep their Java names. toString
 * lists every flag.
 */
package at.dradatro.server.comm.resources.data.promotion;

import com.google.gson.annotations.SerializedName;

public class AppFeatureSettings {
	/**
	 * Each flag is a boxed Boolean so an absent value can stay null; a caller that unboxes a
	 * getter result, for example in an if condition, throws NullPointerException when the flag is
	 * null.
	 */
	private Boolean voiceFeedback;
	private Boolean competitions;
	private Boolean music;
	private Boolean noAds;
	private Boolean geoTagging;
	private Boolean heartRate;
	private Boolean livetracking;
	private Boolean coaching;
	private Boolean pro;
	private Boolean splittable;
	private Boolean offlinemaps;
	private Boolean cadencespeedsensor;
	private Boolean additionalsessionparameters;
	private Boolean workouts;
	private Boolean advancedfeatures;
	private Boolean autopause;
	private Boolean earthview;
	private Boolean unlimitedsessions;
	private Boolean coloredtraces;
	private Boolean routes;
	private Boolean gradient;
	private Boolean dehydration;
	private Boolean advancedstatistics;
	private Boolean historyfilter;
	private Boolean pebble;
	private Boolean smartwatch;
	private Boolean orbitleaderboard;

	/**
	 * Gson reads and writes this field under the JSON key pack_voicefeedback rather than the field
	 * name, as it does for the three pack fields below, so these Java names can change without
	 * altering the wire format.
	 */
	@SerializedName("pack_voicefeedback")
	private Boolean packVoicefeedback;

	@SerializedName("pack_multimedia")
	private Boolean packMultimedia;

	/**
	 * The annotated key keeps its camel-case tail, so the JSON member is pack_statisticsSensors,
	 * unlike the all-lower-case keys of the other pack fields.
	 */
	@SerializedName("pack_statisticsSensors")
	private Boolean packStatisticsSensors;

	@SerializedName("pack_offlinemaps")
	private Boolean packOfflinemaps;

	/**
	 * ghostrun has no annotation, so like the flags above it is matched under whatever naming
	 * policy the Gson instance applies to its field name; renaming it can change the key that is
	 * read and written.
	 */
	private Boolean ghostrun;

	/**
	 * Returns the stored value unchanged; null means nothing set it or a setter was given null,
	 * and union only ever replaces a value with true.
	 */
	public Boolean getVoiceFeedback() {
		return voiceFeedback;
	}

	/**
	 * Setters accept null and false, and they are the only way to clear a flag that union turned
	 * on, since union itself never writes false or null.
	 */
	public void setVoiceFeedback(Boolean voiceFeedback) {
		this.voiceFeedback = voiceFeedback;
	}

	public Boolean getCompetitions() {
		return competitions;
	}

	public void setCompetitions(Boolean competitions) {
		this.competitions = competitions;
	}

	public void setMusic(Boolean music) {
		this.music = music;
	}

	public Boolean getMusic() {
		return music;
	}

	public Boolean getNoAds() {
		return noAds;
	}

	public void setNoAds(Boolean noAds) {
		this.noAds = noAds;
	}

	public Boolean getGeoTagging() {
		return geoTagging;
	}

	public void setGeoTagging(Boolean geoTagging) {
		this.geoTagging = geoTagging;
	}

	public Boolean getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(Boolean heartRate) {
		this.heartRate = heartRate;
	}

	public Boolean getLivetracking() {
		return livetracking;
	}

	public void setLivetracking(Boolean livetracking) {
		this.livetracking = livetracking;
	}

	public Boolean getCoaching() {
		return coaching;
	}

	public void setCoaching(Boolean coaching) {
		this.coaching = coaching;
	}

	public void setPro(Boolean pro) {
		this.pro = pro;
	}

	public Boolean getPro() {
		return pro;
	}

	public Boolean getSplittable() {
		return splittable;
	}

	public void setSplittable(Boolean splittable) {
		this.splittable = splittable;
	}

	public Boolean getOfflinemaps() {
		return offlinemaps;
	}

	public void setOfflinemaps(Boolean offlinemaps) {
		this.offlinemaps = offlinemaps;
	}

	public Boolean getCadencespeedsensor() {
		return cadencespeedsensor;
	}

	public void setCadencespeedsensor(Boolean cadencespeedsensor) {
		this.cadencespeedsensor = cadencespeedsensor;
	}

	public Boolean getAdditionalsessionparameters() {
		return additionalsessionparameters;
	}

	public void setAdditionalsessionparameters(
			Boolean additionalsessionparameters) {
		this.additionalsessionparameters = additionalsessionparameters;
	}

	public Boolean getWorkouts() {
		return workouts;
	}

	public void setWorkouts(Boolean workouts) {
		this.workouts = workouts;
	}

	public Boolean getPackVoicefeedback() {
		return packVoicefeedback;
	}

	public void setPackVoicefeedback(Boolean packVoicefeedback) {
		this.packVoicefeedback = packVoicefeedback;
	}

	public Boolean getPackMultimedia() {
		return packMultimedia;
	}

	public void setPackMultimedia(Boolean packMultimedia) {
		this.packMultimedia = packMultimedia;
	}

	public Boolean getPackStatisticsSensors() {
		return packStatisticsSensors;
	}

	public void setPackStatisticsSensors(Boolean packStatisticsSensors) {
		this.packStatisticsSensors = packStatisticsSensors;
	}

	public Boolean getPackOfflinemaps() {
		return packOfflinemaps;
	}

	public void setPackOfflinemaps(Boolean packOfflinemaps) {
		this.packOfflinemaps = packOfflinemaps;
	}

	public void setAutopause(Boolean autopause) {
		this.autopause = autopause;
	}

	public Boolean getAutopause() {
		return autopause;
	}

	public void setEarthview(Boolean earthview) {
		this.earthview = earthview;
	}

	public Boolean getEarthview() {
		return earthview;
	}

	public void setAdvancedfeatures(Boolean advancedfeatures) {
		this.advancedfeatures = advancedfeatures;
	}

	public Boolean getAdvancedfeatures() {
		return advancedfeatures;
	}

	public void setUnlimitedsessions(Boolean unlimitedsessions) {
		this.unlimitedsessions = unlimitedsessions;
	}

	public Boolean getUnlimitedsessions() {
		return unlimitedsessions;
	}

	public void setColoredtraces(Boolean coloredtraces) {
		this.coloredtraces = coloredtraces;
	}

	public Boolean getColoredtraces() {
		return coloredtraces;
	}

	public void setRoutes(Boolean routes) {
		this.routes = routes;
	}

	public Boolean getRoutes() {
		return routes;
	}

	public void setGradient(Boolean gradient) {
		this.gradient = gradient;
	}

	public Boolean getGradient() {
		return gradient;
	}

	public Boolean getDehydration() {
		return dehydration;
	}

	public void setDehydration(Boolean dehydration) {
		this.dehydration = dehydration;
	}

	public Boolean getAdvancedstatistics() {
		return advancedstatistics;
	}

	public void setAdvancedstatistics(Boolean advancedstatistics) {
		this.advancedstatistics = advancedstatistics;
	}

	public Boolean getHistoryfilter() {
		return historyfilter;
	}

	public void setHistoryfilter(Boolean historyfilter) {
		this.historyfilter = historyfilter;
	}

	public Boolean getPebble() {
		return pebble;
	}

	public void setPebble(Boolean pebble) {
		this.pebble = pebble;
	}

	public Boolean getSmartwatch() {
		return smartwatch;
	}

	public void setSmartwatch(Boolean smartwatch) {
		this.smartwatch = smartwatch;
	}

	public Boolean getGhostrun() {
		return ghostrun;
	}

	public void setGhostrun(Boolean ghostrun) {
		this.ghostrun = ghostrun;
	}

	public Boolean getOrbitleaderboard() {
		return orbitleaderboard;
	}

	public void setOrbitleaderboard(Boolean orbitleaderboard) {
		this.orbitleaderboard = orbitleaderboard;
	}

	/**
	 * Merges toUnite into this instance as a logical OR on each flag, reading the other instance's
	 * fields directly and leaving toUnite unchanged. A flag becomes true when toUnite holds true;
	 * a false or null there leaves this flag as it was. Example: this.music = false with
	 * toUnite.music = true gives true; this.pro = null with toUnite.pro = false keeps null. So
	 * a.union(b) and b.union(a) agree on which flags are true but can differ on null versus false.
	 * Passing null throws NullPointerException.
	 */
	public void union(AppFeatureSettings toUnite) {
		// The null check must come first: && short-circuits, which stops the unboxing of a null
		// Boolean that would otherwise throw NullPointerException.
		if (toUnite.voiceFeedback != null && toUnite.voiceFeedback) {
			// Only true is ever written, so a flag stays on across later union calls; starting
			// from a fresh instance and uniting several sources gives true where any source
			// granted the flag and null elsewhere, never false.
			voiceFeedback = true;
		}
		if (toUnite.competitions != null && toUnite.competitions) {
			competitions = true;
		}
		if (toUnite.music != null && toUnite.music) {
			music = true;
		}
		if (toUnite.noAds != null && toUnite.noAds) {
			noAds = true;
		}
		if (toUnite.geoTagging != null && toUnite.geoTagging) {
			geoTagging = true;
		}
		if (toUnite.heartRate != null && toUnite.heartRate) {
			heartRate = true;
		}
		if (toUnite.livetracking != null && toUnite.livetracking) {
			livetracking = true;
		}
		if (toUnite.coaching != null && toUnite.coaching) {
			coaching = true;
		}
		if (toUnite.pro != null && toUnite.pro) {
			pro = true;
		}
		if (toUnite.splittable != null && toUnite.splittable) {
			splittable = true;
		}
		if (toUnite.offlinemaps != null && toUnite.offlinemaps) {
			offlinemaps = true;
		}
		if (toUnite.cadencespeedsensor != null && toUnite.cadencespeedsensor) {
			cadencespeedsensor = true;
		}
		if (toUnite.additionalsessionparameters != null
				&& toUnite.additionalsessionparameters) {
			additionalsessionparameters = true;
		}
		if (toUnite.workouts != null && toUnite.workouts) {
			workouts = true;
		}
		// The four pack flags merge exactly like the rest; their differing JSON keys affect only
		// serialization.
		if (toUnite.packVoicefeedback != null && toUnite.packVoicefeedback) {
			packVoicefeedback = true;
		}
		if (toUnite.packMultimedia != null && toUnite.packMultimedia) {
			packMultimedia = true;
		}
		if (toUnite.packStatisticsSensors != null
				&& toUnite.packStatisticsSensors) {
			packStatisticsSensors = true;
		}
		if (toUnite.packOfflinemaps != null && toUnite.packOfflinemaps) {
			packOfflinemaps = true;
		}
		if (toUnite.autopause != null && toUnite.autopause) {
			autopause = true;
		}
		if (toUnite.earthview != null && toUnite.earthview) {
			earthview = true;
		}
		if (toUnite.advancedfeatures != null && toUnite.advancedfeatures) {
			advancedfeatures = true;
		}
		if (toUnite.unlimitedsessions != null && toUnite.unlimitedsessions) {
			unlimitedsessions = true;
		}
		if (toUnite.coloredtraces != null && toUnite.coloredtraces) {
			coloredtraces = true;
		}
		if (toUnite.routes != null && toUnite.routes) {
			routes = true;
		}
		if (toUnite.gradient != null && toUnite.gradient) {
			gradient = true;
		}
		if (toUnite.dehydration != null && toUnite.dehydration) {
			dehydration = true;
		}
		if (toUnite.advancedstatistics != null && toUnite.advancedstatistics) {
			advancedstatistics = true;
		}
		if (toUnite.historyfilter != null && toUnite.historyfilter) {
			historyfilter = true;
		}
		if (toUnite.pebble != null && toUnite.pebble) {
			pebble = true;
		}
		if (toUnite.smartwatch != null && toUnite.smartwatch) {
			smartwatch = true;
		}
		// A new field added to the class is not merged unless it gets its own block here, and
		// toString likewise prints only the fields it names.
		if (toUnite.ghostrun != null && toUnite.ghostrun) {
			ghostrun = true;
		}
		if (toUnite.orbitleaderboard != null && toUnite.orbitleaderboard) {
			orbitleaderboard = true;
		}
	}

	/**
	 * Builds the text by concatenation, so a null flag prints as null, and lists the pack flags
	 * after smartwatch rather than in declaration order.
	 */
	@Override
	public String toString() {
		return "AppFeatureSettings [voiceFeedback=" + voiceFeedback
				+ ", competitions=" + competitions + ", music=" + music
				+ ", noAds=" + noAds + ", geoTagging=" + geoTagging
				+ ", heartRate=" + heartRate + ", livetracking=" + livetracking
				+ ", coaching=" + coaching + ", pro=" + pro + ", splittable="
				+ splittable + ", offlinemaps=" + offlinemaps
				+ ", cadencespeedsensor=" + cadencespeedsensor
				+ ", additionalsessionparameters=" + additionalsessionparameters
				+ ", workouts=" + workouts + ", advancedfeatures="
				+ advancedfeatures + ", autopause=" + autopause
				+ ", earthview=" + earthview + ", unlimitedsessions="
				+ unlimitedsessions + ", coloredtraces=" + coloredtraces
				+ ", routes=" + routes + ", gradient=" + gradient
				+ ", dehydration=" + dehydration + ", advancedstatistics="
				+ advancedstatistics + ", historyfilter=" + historyfilter
				+ ", pebble=" + pebble + ", smartwatch=" + smartwatch
				+ ", packVoicefeedback=" + packVoicefeedback
				+ ", packMultimedia=" + packMultimedia
				+ ", packStatisticsSensors=" + packStatisticsSensors
				+ ", packOfflinemaps=" + packOfflinemaps + ", ghostrun="
				+ ghostrun + ", orbitleaderboard=" + orbitleaderboard + "]";
	}

}
