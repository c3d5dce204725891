/*
 * Account actions for screens: logging out and clearing local training-plan state, building the
 * login prompt, appending an upsell suffix to a preference title, and sharing an invite text.
 * logout does nothing unless a user is logged in. When one is, it runs in a fixed order: provider
 * logout, reminder cancellation, session reset, plan deletion, and then an OpenLoginScreenEvent on
 * the default EventBus. createLoginDialog returns a PopupDialog only for a logged-out user whose
 * login-dialog setting is on. Otherwise it returns a PromoCodeResponseHandler built for the same
 * activity.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;

import com.dradatro.android.activities.StartActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.preferences.SettingsProvider;
import com.dradatro.android.common.ui.layout.PopupDialog;
import com.dradatro.android.common.util.ShareHelper;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanManager;
import com.dradatro.android.events.bolt.OpenLoginScreenEvent;
import com.dradatro.android.fragments.bolt.TrainingPlanReminderFragment;
import com.dradatro.android.heartratezones.CurrentSessionModel;
import com.dradatro.android.heartratezones.RemoteControlManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.remoteControl.smartwatch.ScreenState;
import com.dradatro.android.ui.promocode.PromoCodeResponseHandler;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.util.upsell.UpsellManager;

import org.greenrobot.eventbus.EventBus;

public class AccountUtil {

    public static void appendVersion(Preference target) {
        // The suffix comes from the current upsell provider and is concatenated onto whatever
        // title is already set, so a second call on the same preference appends it a second time.
        target.setTitle(target.getTitle() + UpsellManager.getInstance().getProvider().getTitleSuffix());
    }

    public static void logout(Activity context) {
        if (UserSettings2.getInstance().isLoggedIn()) {
            new UserSettingsProvider().logout(context);
            // The matrix is read before deleteAll runs, so the reminders cancelled below belong to
            // the plans that are about to be removed.
            int[][] dayIndices = TrainingPlanManager.getInstance(context).getDayIndexMatrix();

            // cancel the reminders of every stored training plan
            for (int[] dayIndice : dayIndices) {
                // The first element of each row is what identifies the training plan whose
                // reminders are cancelled.
                TrainingPlanReminderFragment.cancelAllRemindersForTrainingPlan(context, dayIndice[0]);
            }

            //reset current session
            CurrentSessionModel.getInstance().reset();

            TrainingPlanManager.getInstance(context).deleteAll();

            // Posted only after every plan has been deleted, so any handler that opens the login
            // screen runs after the local cleanup.
            EventBus.getDefault().post(new OpenLoginScreenEvent());
        }
    }

    public static Dialog createLoginDialog(final Activity context) {

        // Both conditions must hold for the popup: a logged-in user, or a disabled login-dialog
        // setting, falls through to the promo-code dialog.
        if (!UserSettings2.getInstance().isLoggedIn() && SettingsProvider.getDefaults().loginDialogEnabled.get()) {

            PopupDialog dialog = new PopupDialog(context);
            dialog.setupDefault(
                    context.getString(R.string.login),
                    context.getString(R.string.login_first),

                    context.getString(R.string.login),
                    context.getString(R.string.cancel),

                    0,
                    new PopupDialog.PositiveClickListener() {

                        @Override
                        public void onClicked(PopupDialog popupDialog) {
                            popupDialog.dismiss();
                            // Provider logout runs before StartActivity is launched.
                            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                            // StartActivity in the task, and the remote-control screen state is
                            // then set to PHONE_ATTENTION.
                            new UserSettingsProvider().logout(context);
                            Intent intent = new Intent(context, StartActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            RemoteControlManager.getInstance().setScreenState(ScreenState.PHONE_ATTENTION);
                        }
                    },
                    new PopupDialog.NegativeClickListener() {

                        @Override
                        public void onClicked(PopupDialog popupDialog) {
                            popupDialog.dismiss();
                        }
                    });

            // Callers receive the underlying Dialog and are responsible for showing it.
            return dialog.getDialog();
        } else {
            return new PromoCodeResponseHandler(context);
        }
    }

    public static void inviteFriends(Activity context) {
        // The subject takes a fixed string argument. The body is filled with the app name joined
        // to the current version name, followed by two fixed strings.
        String subject = context.getString(R.string.invite_subject, "trackapp");
        String message = String.format(context.getString(R.string.invite_body),
                ApplicationStatus.getInstance().getProjectConfiguration().getAppname(context) + " " + ApplicationStatus.getInstance().getVersionInfo().versionName,
                "http://www.trackapp.example/de/apps/trackapp",
                "www.trackapp.example");

        String chooserTitle = context.getString(R.string.settings_invite_friends);
        ShareHelper.ShareBuilder shareBuilder = new ShareHelper.ShareBuilder(context);
        // The builder is configured with chooser title, text and subject, and build().share() then
        // starts the share in a single step.
        shareBuilder.setChooserTitle(chooserTitle)
                .setText(message)
                .setSubject(subject);
        shareBuilder.build().share();
    }

}
