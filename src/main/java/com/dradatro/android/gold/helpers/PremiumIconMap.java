/*
 * Maps premium feature names to Android drawable or mipmap resource ids so callers can show an
 * icon or image for a name. The private constructor fills the whole table once, and getInstance
 * hands out one shared object. Keys fall into small "ic_" icons, large "img_" images and bare
 * product logos for the dradatro, me, web and results prefixes. A name with no entry resolves to
 * 0.
 */
package com.dradatro.android.gold.helpers;

import com.dradatro.android.common.R;

import java.util.HashMap;

public class PremiumIconMap {
	/**
	 * Filled only in the constructor and not changed afterwards by this class; lookups need the
	 * exact, case-sensitive key.
	 */
	private HashMap<String, Integer> iconMap;
	private static PremiumIconMap instance;
	
	private PremiumIconMap() {
		this.iconMap = new HashMap<String, Integer>();
		// Some keys share a resource: both freetrainingplans icon keys, for example, map to
		// ic_workout_training_plan.
		iconMap.put("ic_premium_dradatro_freetrainingplans", R.drawable.ic_workout_training_plan);
		iconMap.put("ic_premium_dradatro_freestoryruns", R.drawable.ic_storyrunning);
		iconMap.put("ic_premium_dradatro_freerunnersworldsubscription", R.drawable.ic_runnersworld);
		iconMap.put("ic_premium_dradatro_noads", R.drawable.ic_no_ad);
		iconMap.put("ic_premium_dradatro_routesintervalsgoals", R.drawable.ic_workout_interval_training);
		iconMap.put("ic_premium_dradatro_voicecoachpowersong", R.drawable.ic_music_powersong);
		iconMap.put("ic_premium_dradatro_additionalbenefits", R.drawable.ic_graph);
		
		iconMap.put("ic_premium_me_dailytips", R.drawable.ic_tips);
		iconMap.put("ic_premium_me_goalsgoalsgoals", R.drawable.ic_workout_goal);
		
		iconMap.put("ic_premium_web_freetrainingplans", R.drawable.ic_workout_training_plan);
		iconMap.put("ic_premium_web_weeklyfitnessreport", R.drawable.ic_weekly_report);
		iconMap.put("ic_premium_web_advancedstatsandanalysis", R.drawable.ic_statistics);
		iconMap.put("ic_premium_web_recordsandpersonalbests", R.drawable.ic_cup);
		iconMap.put("ic_premium_web_personalcheers", R.drawable.ic_cheers);
		iconMap.put("ic_premium_web_noadsandpremiumsupport", R.drawable.ic_support);
		iconMap.put("ic_premium_web_muchmore", R.drawable.ic_more);

		iconMap.put("ic_premium_results_trainingplan", R.drawable.ic_premium_results_trainingplan);
		iconMap.put("ic_premium_results_nutritionguide", R.drawable.ic_premium_results_nutrition_guide);
		iconMap.put("ic_premium_results_allexercises", R.drawable.ic_premium_results_all_exercises);
		iconMap.put("ic_premium_results_standaloneworkouts", R.drawable.ic_premium_results_standalone_workouts);
		
		// big images
		iconMap.put("img_premium_dradatro_freetrainingplans", R.drawable.img_gold_dradatro_training_plans);
		iconMap.put("img_premium_dradatro_freestoryruns", R.drawable.img_gold_dradatro_free_story_runs);
		iconMap.put("img_premium_dradatro_freerunnersworldsubscription", R.drawable.img_gold_runnersworld);
		iconMap.put("img_premium_dradatro_noads", R.drawable.img_gold_me_no_ads);
		iconMap.put("img_premium_dradatro_additionalbenefits", R.drawable.img_gold_web_more);
		iconMap.put("img_premium_dradatro_routesintervalsgoals", R.drawable.img_gold_dradatro_routesintervalsgoals);
		iconMap.put("img_premium_dradatro_voicecoachpowersong", R.drawable.img_gold_dradatro_voicecoachpowersong);

		iconMap.put("img_premium_me_dailytips", R.drawable.img_gold_me_tips);
		iconMap.put("img_premium_me_goalsgoalsgoals", R.drawable.img_gold_me_goals);
		
		iconMap.put("img_premium_web_freetrainingplans", R.drawable.img_gold_dradatro_training_plans);
		iconMap.put("img_premium_web_weeklyfitnessreport", R.drawable.img_gold_web_weekly_fitness_report);
		iconMap.put("img_premium_web_advancedstatsandanalysis", R.drawable.img_gold_web_advanced_stats_and_analysis);
		iconMap.put("img_premium_web_recordsandpersonalbests", R.drawable.img_gold_web_records_and_personal_bests);
		iconMap.put("img_premium_web_personalcheers", R.drawable.img_gold_web_personal_cheers);
		iconMap.put("img_premium_web_noadsandpremiumsupport", R.drawable.img_gold_web_no_ads);
		iconMap.put("img_premium_web_muchmore", R.drawable.img_gold_web_more);
		
		iconMap.put("img_premium_results_trainingplan", R.drawable.img_gold_results_trainingplan);
		iconMap.put("img_premium_results_nutritionguide", R.drawable.img_gold_results_nutrition_guide);
		iconMap.put("img_premium_results_allexercises", R.drawable.img_gold_results_all_exercises);
		iconMap.put("img_premium_results_standaloneworkouts", R.drawable.img_gold_results_standalone_workouts);
		
		// logos
		iconMap.put("ic_premium_dradatro", R.mipmap.ic_launcher_dradatro_lite);
		iconMap.put("ic_premium_me", R.mipmap.ic_launcher_me);
		iconMap.put("ic_premium_web", R.drawable.ic_launcher_web);
		iconMap.put("ic_premium_results", R.drawable.ic_premium_results);
	}
	
	/**
	 * The first call builds the full table, and every later call reuses it.
	 */
	public static PremiumIconMap getInstance() {
		if (instance == null) {
			instance = new PremiumIconMap();
		}
		
		return instance;
	}
	
	/**
	 * Returns 0 for a missing or null name, which Android never uses as a valid resource id, so
	 * callers can test for 0; for example "ic_premium_me" gives R.mipmap.ic_launcher_me, while an
	 * unknown name gives 0.
	 */
	public int getIconResource(String premiumApiName) {
		// The constructor always assigns the map, so this check only matters if that changes.
		if (iconMap != null) {
			Integer resourceId = iconMap.get(premiumApiName);
			if (resourceId != null) {
				return resourceId;
			}
		}
		
		return 0;
	}
}
