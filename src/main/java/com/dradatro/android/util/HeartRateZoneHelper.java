/*
 * Supports heart-rate zone display. getHeartRateZone maps a rate onto zones from caller-supplied
 * bounds, getZoneColor picks a color resource per zone, and showHeartRateZonesDialog offers to
 * open the zone settings screen. The dialog depends on two persisted preferences, so it is not
 * shown once either flag is set.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dradatro.android.activities.SettingsActivity;
import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.data.HeartRateZoneStatistics.HrZone;
import com.dradatro.android.fragments.settings.HeartRateZonesPreferenceFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.settings.SettingsManager;

public class HeartRateZoneHelper {

    /**
     * Zones are tested from Easy up to RedLine, so overlapping bounds resolve to the earliest
     * zone. With easy_max 120 and fatburning_min 125, a rate of 122 matches nothing and gives
     * Invalid.
     */
    public static HrZone getHeartRateZone(int heartRate, float easy_min, float easy_max,
                                          float fatburning_min, float fatburning_max,
                                          float aerobic_min, float aerobic_max,
                                          float anaerobic_min, float anaerobic_max, float redline_min) {
        //Caution, this doesn't handle non contiguous zones

        if (heartRate < easy_min && heartRate > 0) {
            return HrZone.TooLow;
        } else if (heartRate >= easy_min && heartRate <= easy_max) {
            return HrZone.Easy;
        } else if (heartRate >= fatburning_min && heartRate <= fatburning_max) {
            return HrZone.FatBurning;
        } else if (heartRate >= aerobic_min && heartRate <= aerobic_max) {
            return HrZone.Aerobic;
        } else if (heartRate >= anaerobic_min && heartRate <= anaerobic_max) {
            return HrZone.Anaerobic;
        } else if (heartRate >= redline_min) {
            return HrZone.RedLine;
        }

        // This is reached for rates in a gap between zones, or for non-positive rates below both
        // easy_min and redline_min; TooHigh is never produced here.
        return HrZone.Invalid;
    }

    public static void showHeartRateZonesDialog(final Activity activity) {
        PreferenceObservable<Boolean> hrZoneDialogState = SettingsManager.getBleSettings().heartRateZonesDialogShown;
        if (hrZoneDialogState.get()) {
            return;
        }
        if (SettingsManager.getGeneralSettings().hasSeenHeartrateZoneSettings.get()) {
            return;
        }

        // The flag is set before the dialog is built, so later calls return early whichever button
        // the user picks.
        hrZoneDialogState.set(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(R.string.set_heart_rate_zones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = SettingsActivity.createIntentForFragment(activity, HeartRateZonesPreferenceFragment.class);
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog can't be cancelled, so it closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setTitle(R.string.heart_rate_zones);
        builder.setMessage(R.string.set_heart_rate_manually);
        builder.create().show();
    }

    /**
     * Returns resource IDs, not color values. TooHigh shares the red-line color, and Invalid or
     * any unlisted zone gets the transparent system color.
     */
    public static Integer getZoneColor(HrZone zone) {
        switch (zone) {

            case Easy: {
                return R.color.heart_rate_zone_easy;
            }
            case FatBurning: {
                return R.color.heart_rate_zone_fatburning;
            }
            case Aerobic: {
                return R.color.heart_rate_zone_aerobic;
            }
            case Anaerobic: {
                return R.color.heart_rate_zone_anaerobic;
            }
            case RedLine:
            case TooHigh: {
                return R.color.heart_rate_zone_redline;
            }
            case TooLow: {
                return R.color.grey;
            }

        }
        return android.R.color.transparent;
    }
}
