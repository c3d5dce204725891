/*
 * Computes and stores six heart-rate zone borders in bpm for the current user, on top of the
 * integer list kept by BaseIntSettings. Defaults start from a maximum heart rate estimated from
 * age and gender. computeZones turns maxHr and restHr into the borders: it uses the heart-rate
 * reserve when restHr is set, and fixed steps below the maximum when restHr is 0. hasSavedValues
 * reads stored settings through ContentProviderDataManager and also restores maxHr and restHr.
 * loadValues hands this object to the same manager and then to the current session's zone
 * statistics.
 */
package com.dradatro.android.heartratezones;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.common.ui.layout.DialogUtil;
import com.dradatro.android.common.ui.layout.PopupDialog;
import com.dradatro.android.data.HeartRateZoneSettings;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class FormulaHeartRateZones extends BaseIntSettings {

    /**
     * Both are inputs to computeZones. A restHr of 0 means no resting rate is known, and it
     * selects the fixed-step scheme instead of the reserve scheme.
     */
    public int maxHr, restHr;

    public FormulaHeartRateZones(Context context) {
        // Six values: five zone borders followed by the maximum heart rate itself.
        super(context, 6);
    }

    /**
     * The lower border of a zone in bpm: 0 is the lowest border, 5 the maximum heart rate.
     */
    public int getZoneBorder(int index) {
        // Reads straight from the base list, so the index range is whatever that list holds, six
        // entries once defaults or saved values are in place.
        return getValueAt(index);
    }

    @Override
    public void loadValues(Context context) {
        // Passes the whole object to saveSessionRecord for the current user id, and only
        // afterwards updates the session's heart-rate zone statistics with these borders.
        ContentProviderDataManager db = ContentProviderDataManager.getInstance(context);
        db.saveSessionRecord(this, UserSettings2.getInstance().userId.get());

        CurrentSessionModel.getInstance().getHeartRateZoneStatistics().updateZones(this);
    }

    @Override
    public boolean hasSavedValues(Context context) {
        final ContentProviderDataManager db = ContentProviderDataManager.getInstance(context);
        HeartRateZoneSettings data = db.getHeartRateSettings(UserSettings2.getInstance().userId.get());
        if (data != null) {
            // On success this overwrites maxHr, restHr and all six values as a side effect, so a
            // true result also means the object now holds the stored zones.
            maxHr = data.maxHr;
            restHr = data.restHr;
            setValues(Arrays.asList(data.level1, data.level2, data.level3, data.level4, data.level5, data.level6));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void resetToDefaults() {
        super.resetToDefaults();
        // Zeroed after the base reset, so both hold 0 whatever that reset computed, and a later
        // computeZones falls back to the fixed-step scheme.
        maxHr = 0;
        restHr = 0;
    }

    public Dialog showRecalculateDialog(final Activity activity) {
        return DialogUtil.createDialog(activity,
                R.string.heart_rate_zones,
                R.string.recalculate_hr_zones_body,
                R.string.ok, new PopupDialog.PositiveClickListener() {
                    @Override
                    public void onClicked(PopupDialog dialog) {
                        // Recomputes from the current maxHr and restHr and replaces the list
                        // outright; nothing is written to storage here.
                        values = computeZones();
                        DialogUtil.dismissDialog(activity, dialog.getDialog());
                    }
                }, R.string.cancel, new PopupDialog.NegativeClickListener() {
                    @Override
                    public void onClicked(PopupDialog dialog) {
                        DialogUtil.dismissDialog(activity, dialog.getDialog());
                    }
                });
    }

    @Override
    protected List<Integer> createDefaults() {
        UserSettings2 settings = UserSettings2.getInstance();

        // Used when no one is logged in or no birthdate is known.
        int age = 30;
        if (settings.isLoggedIn() && settings.birthdate.get() != null) {
            Calendar birthdate = settings.birthdate.get();
            Calendar today = new GregorianCalendar();

            // Subtracts the birth year, month and day minus one from today, and the year field
            // left over is taken as the age.
            today.add(Calendar.YEAR, -birthdate.get(Calendar.YEAR));
            today.add(Calendar.MONTH, -birthdate.get(Calendar.MONTH));
            today.add(Calendar.DATE, -(birthdate.get(Calendar.DATE) - 1));

            age = today.get(Calendar.YEAR);
        }

        // An "m" gender uses the quadratic estimate, and every other value uses the linear one. At
        // the default age of 30 this gives round(191.5 - 0.007 * 900) = round(185.2) = 185 for
        // "m", and round(206 - 26.4) = 180 otherwise.
        if (settings.gender.get().equalsIgnoreCase("m")) {
            maxHr = (int) Math.round(191.5 - 0.007f * age * age);

        } else {
            maxHr = Math.round(206f - 0.88f * age);
        }

        // default value for restHr
        restHr = 0;

        return computeZones();
    }

    private List<Integer> computeZones() {
        // A non-zero restHr selects the reserve scheme. Any other value, including 0 after
        // resetToDefaults or createDefaults, selects the fixed steps below maxHr.
        if (restHr != 0) {
            return computeKarvonenZones();
        } else {
            return computeMaxHrZones();
        }
    }

    private List<Integer> computeKarvonenZones() {
        List<Integer> newValues = new ArrayList<>(6);
        // Borders are restHr plus 50, 60, 70, 80 and 90 percent of maxHr minus restHr, cut to int
        // by the cast. For maxHr 185 and restHr 60 the reserve is 125, giving 122, 135, 147, 160,
        // 172 and then 185.
        float reserveHr = maxHr - restHr;
        newValues.add((int) (0.50f * reserveHr + restHr));
        newValues.add((int) (0.60f * reserveHr + restHr));
        newValues.add((int) (0.70f * reserveHr + restHr));
        newValues.add((int) (0.80f * reserveHr + restHr));
        newValues.add((int) (0.90f * reserveHr + restHr));
        newValues.add(maxHr);
        return newValues;
    }

    private List<Integer> computeMaxHrZones() {
        List<Integer> newValues = new ArrayList<>(6);
        // Borders sit 55, 45, 35, 25 and 15 bpm below maxHr, so the top step to maxHr is 15 wide
        // and the others 10. For maxHr 185 this gives 130, 140, 150, 160, 170, 185.
        newValues.add(maxHr - (5 * 10) - 5);
        newValues.add(maxHr - (4 * 10) - 5);
        newValues.add(maxHr - (3 * 10) - 5);
        newValues.add(maxHr - (2 * 10) - 5);
        newValues.add(maxHr - (1 * 10) - 5);
        newValues.add(maxHr);
        return newValues;
    }

}
