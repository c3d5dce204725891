/*
 * Runs a notifications settings screen with two entries: a switch for local notifications and a
 * push-notifications entry. Turning the switch on stores the flag and re-plans the summary
 * notification from stored schedule state and this week's session count, while turning it off
 * cancels the pending alarm. The push entry lets logged-in users through and otherwise shows a
 * dialog that can open the configured login activity. initializePreferences uses the two fields
 * filled by injectPreferences, so it needs that step to have run first.
 */
package com.dradatro.android.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.layout.PopupDialog;
import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.fragments.bolt.DradatroBasePreferenceFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.notification.LocalNotification;
import com.dradatro.android.settings.AppSettings2;
import com.dradatro.android.settings.SettingsManager;
import com.dradatro.android.user.UserSettings2;

import java.util.Calendar;

public class DradatroNotificationPreferenceFragment extends DradatroBasePreferenceFragment {

    private Preference pushNotificationsPreference;

    private Preference notificationsEnabledPreference;

    protected void injectPreferences() {
        addPreferencesFromResource(R.xml.pref_dradatro_notifications);
        // The switch is found by the key of the localNotificationEnabled setting itself, so the
        // XML entry must use that same key.
        this.notificationsEnabledPreference = findPreference(SettingsManager.getGeneralSettings().localNotificationEnabled.getKey());
        this.pushNotificationsPreference = findPreference(getContext().getString(R.string.pref_key_push_notifications));
    }

    protected void initializePreferences() {
        this.notificationsEnabledPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean booleanValue = ((Boolean) newValue).booleanValue();
                AppSettings2 generalSettings = SettingsManager.getGeneralSettings();
                // The flag is written in both directions before any scheduling or cancelling
                // happens.
                generalSettings.localNotificationEnabled.set(Boolean.valueOf(booleanValue));
                if (booleanValue) {
                    long longValue = generalSettings.nextNotificationTimestamp.get().longValue();
                    // Rescheduling from stored state happens only when a next timestamp is set
                    // (not 0) and lies now or later. A past or zero timestamp takes the reset
                    // branch below.
                    if (longValue >= Calendar.getInstance().getTimeInMillis() && longValue != 0) {
                        long longValue2 = UserSettings2.getInstance().userId.get().longValue();
                        int weeklySessionCount = ContentProviderDataManager.getInstance(DradatroNotificationPreferenceFragment.this.getActivity()).getWeeklySessionCount(longValue2);
                        // There are three cases. If the type is true and there are no sessions
                        // this week, the code clears anySessionsDoneThisWeek and schedules the
                        // next summary. If the type is true with sessions, or the type is false
                        // with a count of 0 or less, it calls scheduleSummary(false). If the type
                        // is false with sessions, it schedules the next summary. For example, type
                        // false with 3 sessions reaches the last branch, and type true with 2
                        // sessions reaches the middle one.
                        if (generalSettings.nextNotificationType.get().booleanValue() && weeklySessionCount == 0) {
                            generalSettings.anySessionsDoneThisWeek.set(Boolean.valueOf(false));
                            LocalNotification.getInstance(DradatroNotificationPreferenceFragment.this.getActivity()).scheduleNextSummary();
                        } else if (generalSettings.nextNotificationType.get().booleanValue() || weeklySessionCount <= 0) {
                            LocalNotification.getInstance(DradatroNotificationPreferenceFragment.this.getActivity()).scheduleSummary(false);
                        } else {
                            LocalNotification.getInstance(DradatroNotificationPreferenceFragment.this.getActivity()).scheduleNextSummary();
                        }
                    } else {
                        // No upcoming notification stored: reset the schedule state and start over
                        generalSettings.nextNotificationTimestamp.set(Long.valueOf(0));
                        generalSettings.firstTimeAskedForNotifications.set(Long.valueOf(0));
                        generalSettings.idleNotificationMonthCount.set(Integer.valueOf(0));
                        generalSettings.anySessionsDoneThisWeek.set(Boolean.valueOf(false));
                        LocalNotification.getInstance(DradatroNotificationPreferenceFragment.this.getActivity()).scheduleNextSummary();
                    }
                } else {
                    // Switching off cancels the alarm but leaves the stored timestamp and counters
                    // as they are.
                    LocalNotification.getInstance(DradatroNotificationPreferenceFragment.this.getActivity()).cancelAlarm();
                }
                // Returning true in every case lets the preference store the new value.
                return true;
            }
        });
        this.pushNotificationsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Logged-in users get false, so the click falls through to the preference's
                // default handling. Other users see the login dialog and the click is consumed.
                if (UserSettings2.getInstance().isLoggedIn()) {
                    return false;
                }
                DradatroNotificationPreferenceFragment.showLoginDialog(DradatroNotificationPreferenceFragment.this.getContext(), DradatroNotificationPreferenceFragment.this.getContext().getString(R.string.login_required), DradatroNotificationPreferenceFragment.this.getContext().getString(R.string.dialog_push_notifications_login));
                return true;
            }
        });
    }

    private static void showLoginDialog(final Context context, String title, String message) {
        // The context is cast to Activity, so callers must pass an Activity context or the cast
        // throws ClassCastException.
        PopupDialog popupDialog = new PopupDialog((Activity) context);
        popupDialog.setupDefault(title, message, context.getString(R.string.login), context.getString(R.string.cancel), 0, new PopupDialog.PositiveClickListener() {
            public void onClicked(PopupDialog popupDialog) {
                // The dialog is dismissed first, then the login activity named by the project's
                // app-start configuration is started.
                popupDialog.dismiss();
                Class loginActivityClass = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getLoginActivityClass();
                Intent intent = new Intent(context, loginActivityClass);
                // FLAG_ACTIVITY_CLEAR_TOP: an existing login activity in the
                // task is brought forward with the activities above it closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }, new PopupDialog.NegativeClickListener() {
            public void onClicked(PopupDialog popupDialog) {
                popupDialog.dismiss();
            }
        });
        popupDialog.show();
    }
}
