/*
 * Maps route tag keys, given as plain lowercase strings, to the Android string resources that
 * display them. The static block fills one shared map once, when the class loads, in five groups
 * that the resource names mark as surface, recommended use, profile, frequented and additional
 * features.
 */
package com.dradatro.android.routes;

import com.dradatro.android.mountainbike.pro.R;

import java.util.HashMap;
import java.util.Map;

public class RouteTags
{
    /**
     * Looking up a key that is not listed returns null from get, so callers must handle unknown
     * tags.
     */
    public static final Map<String, Integer> tagResources = new HashMap<String, Integer>();
    static
    {
        tagResources.put("asphalt", R.string.route_tag_surface_asphalt);
        tagResources.put("grass", R.string.route_tag_surface_grass);
        tagResources.put("gravel", R.string.route_tag_surface_gravel);
        tagResources.put("road", R.string.route_tag_surface_road);
        tagResources.put("sand", R.string.route_tag_surface_sand);
        tagResources.put("trail", R.string.route_tag_surface_trail);

        tagResources.put("events", R.string.route_tag_recommended_events);
        tagResources.put("exercise", R.string.route_tag_recommended_exercise);
        tagResources.put("family", R.string.route_tag_recommended_family);
        tagResources.put("fun", R.string.route_tag_recommended_fun);
        tagResources.put("groups", R.string.route_tag_recommended_groups);
        tagResources.put("pets", R.string.route_tag_recommended_pets);
        tagResources.put("sightseeing", R.string.route_tag_recommended_sightseeing);

        tagResources.put("flat", R.string.route_tag_profile_flat);
        tagResources.put("steep", R.string.route_tag_profile_steep);
        tagResources.put("undulating", R.string.route_tag_profile_undulating);

        // Frequency keys are bare words such as high and less, so reusing one of them for another
        // group would overwrite this entry.
        tagResources.put("high", R.string.route_tag_frequented_high);
        tagResources.put("less", R.string.route_tag_frequented_less);
        tagResources.put("normal", R.string.route_tag_frequented_normal);

        tagResources.put("accessible", R.string.route_tag_additional_accessible);
        tagResources.put("illuminated", R.string.route_tag_additional_illuminated);
        tagResources.put("marked", R.string.route_tag_additional_marked);
    }
}
