/*
 * Holds a user's heart-rate settings (maximum, resting rate and six zone borders) as bindable
 * observables. It loads them from the content provider for the current user id and writes them
 * back in save. Each picker command opens a number-picker dialog limited to the range between the
 * neighbouring borders, so reSetNumberPickers must run after any border change to keep those
 * ranges in step. When no maximum is stored, getDefaultZones estimates one from age and gender,
 * and recalculateZones then derives the borders. The values reload whenever the user id changes,
 * and setActivity must be called before any dialog or toggle command runs.
 */
package com.dradatro.android.viewmodel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;

import com.dradatro.android.activities.SettingsHeartRateZoneBorders;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.HeartRateZoneSettings;
import com.dradatro.android.fragments.HeartRatePickerDialogFragment;
import com.dradatro.android.layout.CheckedTextView;
import com.dradatro.android.mountainbike.pro.R;

import minezo.binding.Command;
import minezo.binding.IObservable;
import minezo.binding.Observer;
import minezo.binding.observables.IntegerObservable;

import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;

public class HeartRateZoneSettingsViewModel {
    public IntegerObservable maxHr;
    public IntegerObservable restHr;
    public IntegerObservable level1, level2, level3, level4, level5, level6;
    public Command maxHrCommand;
    public Command restHrCommand;
    public HeartRatePickerCommand level1Command;
    public HeartRatePickerCommand level2Command;
    public HeartRatePickerCommand level3Command;
    public HeartRatePickerCommand level4Command;
    public HeartRatePickerCommand level5Command;
    public HeartRatePickerCommand level6Command;
    public Command bordersCommand;
    public Command toogleDescriptionCommand;

    /**
     * Set through setActivity and used for dialogs, view lookups and UI-thread posting, so the
     * commands that show UI need it to be non-null.
     */
    DradatroFragmentActivity activity;
    /**
     * Created on the thread that builds this view model, so picker results arrive on that thread's
     * looper.
     */
    private Handler resultReceiverHandler = new Handler();

    /**
     * Command bound to one observable. It shows a picker that starts at the observable's current
     * value and is clamped to minValue..maxValue, then writes the chosen value back.
     */
    public class HeartRatePickerCommand extends Command {
        IntegerObservable level;
        private int titleResId;
        private int minValue;
        private int maxValue;
        /**
         * True for the maximum and resting rate, because changing either leaves the borders stale,
         * so the user is offered a recalculation.
         */
        boolean askForRecalculation;

        public HeartRatePickerCommand(IntegerObservable level, int titleResId, int minValue, int maxValue, boolean askForRecalculation) {
            this.level = level;
            this.titleResId = titleResId;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.askForRecalculation = askForRecalculation;
        }

        /**
         * Called from reSetNumberPickers. The range is read only when Invoke opens the dialog, so
         * a dialog that is already open keeps its old bounds.
         */
        public void setRange(int minValue, int maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        public void Invoke(View view, Object... args) {
            HeartRatePickerDialogFragment.newInstance(new ResultReceiver(resultReceiverHandler) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // A result without the key leaves the value unchanged, but the ranges are
                    // still refreshed and a recalculation may still be offered.
                    if (resultData != null && resultData.containsKey("heartRate")) {
                        int heartRate = resultData.getInt("heartRate");
                        level.set(Integer.valueOf(heartRate));
                    }
                    // Refresh the ranges before a possible recalculation. A confirmed recalculation
                    // refreshes them again.
                    reSetNumberPickers();
                    if (askForRecalculation) {
                        askForRecalculation();
                    }
                }

                ;

            }, titleResId, level.get(), minValue, maxValue).show(activity.getFragmentManager(), "HeartRatePickerCommand");
        }
    }

    /**
     * Fires when the current user id changes. It reads that user's stored settings and applies
     * them, on the UI thread when an activity is attached, because these observables drive bound
     * views.
     */
    private final Observer userChanged = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> monitored, final Collection<Object> initiators) {
            final HeartRateZoneSettings settings = ContentProviderManager.getInstance(ViewModel.getInstance().getApplicationContext()).getHeartRateSettings(DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setHeartRateZones(settings);
                    }
                });
            } else {
                setHeartRateZones(settings);
            }
        }
    };

    @SuppressWarnings("unchecked")
    public HeartRateZoneSettingsViewModel(Context appContext) {

        Log.d("HeartRateZoneSettingsViewModel", "init");
        User user = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
        HeartRateZoneSettings heartSettings = ContentProviderManager.getInstance(appContext).getHeartRateSettings(DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        // With no stored settings everything starts at zero, so the maxHr check below fills in the
        // defaults.
        if (heartSettings == null) {
            maxHr = new IntegerObservable(0);
            restHr = new IntegerObservable(0);
            level1 = new IntegerObservable(0);
            level2 = new IntegerObservable(0);
            level3 = new IntegerObservable(0);
            level4 = new IntegerObservable(0);
            level5 = new IntegerObservable(0);
            level6 = new IntegerObservable(0);

        } else {
            maxHr = new IntegerObservable(heartSettings.maxHr);
            restHr = new IntegerObservable(heartSettings.restHr);
            level1 = new IntegerObservable(heartSettings.level1);
            level2 = new IntegerObservable(heartSettings.level2);
            level3 = new IntegerObservable(heartSettings.level3);
            level4 = new IntegerObservable(heartSettings.level4);
            level5 = new IntegerObservable(heartSettings.level5);
            level6 = new IntegerObservable(heartSettings.level6);
        }
        maxHrCommand = new HeartRatePickerCommand(maxHr, R.string.heartrate_max, 40, 220, true);
        restHrCommand = new HeartRatePickerCommand(restHr, R.string.heartrate_max, 40, 220, true);
        // A zero maximum means nothing usable was saved. Defaults are computed before the ranges
        // below are built, so those ranges use the new borders.
        if (maxHr.get() == 0) {
            getDefaultZones();
        }
        // Each border may range from one above its lower neighbour to one below its upper
        // neighbour, with level1 floored at 40 and level6 capped at 220. Example: borders 130, 140
        // and 150 give level1 40..139 and level2 131..149.
        level1Command = new HeartRatePickerCommand(level1, R.string.heart_rate_zone_easy, 40, level2.get() - 1, false);
        level2Command = new HeartRatePickerCommand(level2, R.string.heart_rate_zone_fatburning, level1.get() + 1, level3.get() - 1, false);
        level3Command = new HeartRatePickerCommand(level3, R.string.heart_rate_zone_aerobic, level2.get() + 1, level4.get() - 1, false);
        level4Command = new HeartRatePickerCommand(level4, R.string.heart_rate_zone_anaerobic, level3.get() + 1, level5.get() - 1, false);
        level5Command = new HeartRatePickerCommand(level5, R.string.heart_rate_zone_redline, level4.get() + 1, level6.get() - 1, false);
        level6Command = new HeartRatePickerCommand(level6, R.string.heart_rate_zone_redline, level5.get() + 1, 220, false);


        bordersCommand = new Command() {
            @Override
            public void Invoke(View view, Object... arg1) {
                Intent intent = new Intent(view.getContext(), SettingsHeartRateZoneBorders.class);
                view.getContext().startActivity(intent);
            }
        };
        toogleDescriptionCommand = new Command() {
            @Override
            public void Invoke(View view, Object... arg1) {
                // The first argument selects which description toggle to flip, 1 to 5. Any other
                // integer falls through the switch and does nothing.
                if (arg1.length > 0 && arg1[0] instanceof Integer) {
                    // Any exception from the view lookup or the cast, for instance when no
                    // activity is attached, is caught and ignored.
                    try {
                        switch ((Integer) arg1[0]) {
                            case 1:
                                ((CheckedTextView) activity.findViewById(R.id.toggleButtonEasy)).toggle();
                                break;
                            case 2:
                                ((CheckedTextView) activity.findViewById(R.id.toggleButtonFatBurning)).toggle();
                                break;
                            case 3:
                                ((CheckedTextView) activity.findViewById(R.id.toggleButtonAerobic)).toggle();
                                break;
                            case 4:
                                ((CheckedTextView) activity.findViewById(R.id.toggleButtonAnaerobic)).toggle();
                                break;
                            case 5:
                                ((CheckedTextView) activity.findViewById(R.id.toggleButtonRedLine)).toggle();
                                break;
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        };

        // Stays subscribed for the life of this object, so userChanged reloads everything when a
        // different user is selected.
        DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.subscribe(userChanged);
    }

    public void setActivity(DradatroFragmentActivity activity) {
        this.activity = activity;

    }

    @SuppressWarnings("unchecked")
    public void save(Context appContext) {
        // Takes a snapshot of the current observables and saves it under the current user id. The
        // live session statistics then re-read the borders from this view model.
        HeartRateZoneSettings settings = new HeartRateZoneSettings(maxHr.get(), restHr.get(), level1.get(), level2.get(), level3.get(), level4.get(), level5.get(), level6.get());
        ContentProviderManager.getInstance(appContext).saveHeartRateSettings(settings, DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        DradatroViewModel.getInstance().getCurrentSessionViewModel().getHrZonesStatistics().updateZones(this);
    }

    private void setValuesFromHearRateZoneSettings(HeartRateZoneSettings settings) {
        maxHr.set(settings.maxHr);
        restHr.set(settings.restHr);
        level1.set(settings.level1);
        level2.set(settings.level2);
        level3.set(settings.level3);
        level4.set(settings.level4);
        level5.set(settings.level5);
        level6.set(settings.level6);
    }

    /**
     * Setting the resting rate back to 0 makes recalculateZones choose the fixed-offset branch.
     */
    private void setDefaultValues() {
        maxHr.set(0);
        restHr.set(0);
        getDefaultZones();
    }

    /**
     * Entry point for a reload. Null settings fall back to computed defaults, and in either case
     * the picker ranges are refreshed afterwards.
     */
    final void setHeartRateZones(HeartRateZoneSettings settings) {
        if (settings == null) {
            setDefaultValues();
        } else {
            setValuesFromHearRateZoneSettings(settings);
        }
        reSetNumberPickers();
    }

    final void reSetNumberPickers() {
        level1Command.setRange(40, level2.get() - 1);
        level2Command.setRange(level1.get() + 1, level3.get() - 1);
        level3Command.setRange(level2.get() + 1, level4.get() - 1);
        level4Command.setRange(level3.get() + 1, level5.get() - 1);
        level5Command.setRange(level4.get() + 1, level6.get() - 1);
        level6Command.setRange(level5.get() + 1, 220);
    }

    private void getDefaultZones() {
        // Age 30 is used unless a logged-in user with a birthday exists.
        int userAge = 30;
        User user = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
        if (user.isUserLoggedIn() && user.birthday.get() != null) {
            Calendar birthday = user.birthday.get();
            GregorianCalendar today = new GregorianCalendar();
            // Subtracts the birthday's year, month and day-minus-one from today, so the year field
            // left over counts the full years lived.
            today.add(Calendar.YEAR, -birthday.get(Calendar.YEAR));
            today.add(Calendar.MONTH, -birthday.get(Calendar.MONTH));
            today.add(Calendar.DAY_OF_MONTH, -(birthday.get(Calendar.DAY_OF_MONTH) - 1));
            userAge = today.get(Calendar.YEAR);
            Log.i("dradatro", "user age: " + userAge);
        }
        int max = 0;
        // Gender "m" (in any case) uses the quadratic estimate and anything else uses the linear
        // one. At age 30 these give round(191.5 - 6.3) = 185 and round(206 - 26.4) = 180.
        if (user.gender.get().equalsIgnoreCase("m")) {
            max = (int) Math.round((191.5 - 0.007f * userAge * userAge));
        } else {
            max = Math.round(206.0f - 0.88f * userAge);
        }
        maxHr.set(max);
        recalculateZones();
    }

    /**
     * A non-zero resting rate selects the reserve-based split; otherwise the borders are fixed
     * offsets below the maximum. In both cases level6 equals the maximum.
     */
    final void recalculateZones() {
        if (restHr.get() != 0) {
            recalculateZonesUsingKarvonen();
        } else {
            recalculateZonesUsingZoladz();
        }
    }

    private void recalculateZonesUsingKarvonen() {
        int restingHeartRate = restHr.get();
        // Places the borders at 50 to 90 percent of the reserve above the resting rate, truncated
        // by the int cast. Example: max 185 and rest 60 give a reserve of 125 and borders 122,
        // 135, 147, 160, 172, 185.
        int reserve = maxHr.get() - restingHeartRate;

        level1.set((int) (restingHeartRate + (reserve * .5f)));
        level2.set((int) (restingHeartRate + (reserve * .6f)));
        level3.set((int) (restingHeartRate + (reserve * .7f)));
        level4.set((int) (restingHeartRate + (reserve * .8f)));
        level5.set((int) (restingHeartRate + (reserve * .9f)));
        level6.set(maxHr.get());
    }

    private void recalculateZonesUsingZoladz() {
        // Places the borders 55, 45, 35, 25 and 15 below the maximum. Example: a maximum of 185
        // gives 130, 140, 150, 160, 170, 185.
        int maxHeartRate = maxHr.get();
        level1.set(maxHeartRate - 50 - 5);
        level2.set(maxHeartRate - 40 - 5);
        level3.set(maxHeartRate - 30 - 5);
        level4.set(maxHeartRate - 20 - 5);
        level5.set(maxHeartRate - 10 - 5);
        level6.set(maxHeartRate);
    }

    /**
     * Shown after the maximum or resting rate changes. OK recalculates the zones and refreshes the
     * ranges, while cancel keeps the current borders. Needs a non-null activity.
     */
    final void askForRecalculation() {
        Dialog dialog = Dialogs.createDialogWithNegativeButtonFromResources(activity, R.string.heart_rate_zones,
                R.string.recalculate_hr_zones_body, R.string.ok,
                new DradatroAlertDialog.PositiveButtonClickListener() {

                    @Override
                    public void onClicked(DradatroAlertDialog dialog) {
                        recalculateZones();
                        reSetNumberPickers();
                        Dialogs.dismissDialog(activity, dialog.getDialog());
                    }
                }, R.string.cancel, new DradatroAlertDialog.NegativeButtonClickListener() {

                    @Override
                    public void onClicked(DradatroAlertDialog dialog) {
                        Dialogs.dismissDialog(activity, dialog.getDialog());
                    }
                });

        Dialogs.showDialog(activity, dialog);
    }
}
