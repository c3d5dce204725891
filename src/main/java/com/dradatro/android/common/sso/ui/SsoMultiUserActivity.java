/*
 * Resolves a conflict between two accounts: the one stored on the device and the one in the app's
 * current user settings. The chooser fragment is shown first; picking a row sets useDeviceAccount
 * and swaps in the merge fragment. That fragment then calls back either to keep the accounts
 * separate or to confirm a merge. Keeping them separate switches or stores the account and
 * finishes at once. A merge also files a private support ticket in the background, and the
 * activity finishes only when the result dialog is dismissed. useDeviceAccount is kept in the
 * saved state so the merge step returns after recreation.
 */
package com.dradatro.android.common.sso.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.util.tracking.TrackingReporterProvider;
import com.dradatro.android.user.UserHelper;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;
import com.dradatro.android.util.DeviceUtil;
import com.dradatro.android.zendesk.ZendeskTicketService;
import com.dradatro.android.zendesk.data.Comment;
import com.dradatro.android.zendesk.data.CreateTicketRequest;
import com.dradatro.android.zendesk.data.CreateTicketResponse;
import com.dradatro.android.zendesk.data.Ticket;
import com.dradatro.android.zendesk.data.UserInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Collections;

public class SsoMultiUserActivity extends AppCompatActivity implements SsoMultiUserChooserFragment.OnUserChosenListener, SsoMultiUserMergeFragment.MergeListener
{
    /**
     * Null until a user is picked; true means continue with the device account, false with the one
     * in user settings. onMergeConfirmed and finishAccountSwitch unbox it, so they throw
     * NullPointerException if it is still null.
     */
    private Boolean useDeviceAccount;
    /**
     * Padded by applyTopInset, so it must be found before that call.
     */
    private View container;

    /**
     * The instance on screen. A configuration change replaces the one that asked for the merge
     * ticket, so the ticket's result goes to this one.
     */
    private static SsoMultiUserActivity shown;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        shown = this;
        if (!DeviceUtil.isTablet(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(AppResources.LayoutIds.activity_sso_multi_user);
        container = findViewById(AppResources.ViewIds.activity_sso_multi_user_container);
        applyTopInset();

        Fragment fragment;
        // A fresh start shows the chooser. A restored state that holds the flag means a user had
        // already been picked, so the merge fragment is rebuilt for that pick; a restored state
        // without it returns to the chooser.
        if (savedInstanceState == null)
        {
            fragment = SsoMultiUserChooserFragment.newInstance();
        }
        else if (savedInstanceState.containsKey("useDeviceAccount"))
        {
            useDeviceAccount = savedInstanceState.getBoolean("useDeviceAccount");
            fragment = SsoMultiUserMergeFragment.newInstance(useDeviceAccount);
        }
        else
        {
            fragment = SsoMultiUserChooserFragment.newInstance();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Added only when the fragment manager has not already restored a fragment in the content.
        if (fragmentManager.findFragmentById(AppResources.ViewIds.activity_sso_multi_user_content) == null)
        {
            fragmentManager.beginTransaction()
                    .add(AppResources.ViewIds.activity_sso_multi_user_content, fragment, "SSOMultiUserFragment")
                    .commit();
        }

        // Cancelled is the default result; only dismissing the merge result dialog switches it to
        // RESULT_OK, so keeping the accounts separate finishes with RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        TrackingReporterProvider.getTrackingReporter2().reportEvent(this, "sso_login", "multiple_accounts_detected", null, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Left out of the bundle while nothing is picked, which is how onCreate tells the chooser
        // step from the merge step.
        if (useDeviceAccount != null)
        {
            outState.putBoolean("useDeviceAccount", useDeviceAccount);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only clears the field when it still refers to this instance, so destroying an older
        // instance does not drop a newer one that has replaced it.
        if (shown == this)
        {
            shown = null;
        }
    }

    /**
     * Left empty, so the back key does nothing here; the activity ends only through onKeepSeparate
     * or the dismissal of the merge result dialog.
     */
    @Override
    public void onBackPressed()
    {
    }

    @Override
    public void onFirstUserChosen()
    {
        // The first row in the chooser is the device account, the second the user-settings
        // account.
        useDeviceAccount = true;
        showMergeFragment();
    }

    @Override
    public void onSecondUserChosen()
    {
        useDeviceAccount = false;
        showMergeFragment();
    }

    private void showMergeFragment()
    {
        Fragment fragment = SsoMultiUserMergeFragment.newInstance(useDeviceAccount);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Uses replace without a back stack entry, so the chooser is removed rather than kept
        // behind the merge step.
        fragmentManager.beginTransaction().replace(AppResources.ViewIds.activity_sso_multi_user_content, fragment).commit();

        TrackingReporterProvider.getTrackingReporter2().reportEvent(this, "sso_login", "specific_user_chosen", null, null);
    }

    @Override
    public void onMergeConfirmed()
    {
        DeviceAccountHandler deviceAccountHandler = DeviceAccountHandler.getInstance(this);
        final UserSettings2 userSettings = UserSettings2.getInstance();

        final String userId;
        final String mergeFromId;
        final String name;
        final String email;
        // Example: picking the device account with user ID A while settings hold user 7 builds a
        // ticket whose body asks to merge 7 into A, with A's email and name as requester. Picking
        // the settings account swaps both IDs and takes email and name from settings.
        if (useDeviceAccount)
        {
            email = deviceAccountHandler.getEmail();
            name = deviceAccountHandler.getFirstName() + " " + deviceAccountHandler.getLastName();
            userId = deviceAccountHandler.getUserId();
            mergeFromId = String.valueOf(userSettings.userId.get());
        }
        else
        {
            // Calls toString on the stored email, so a null value here throws
            // NullPointerException.
            email = userSettings.email.get().toString();
            name = userSettings.firstName.get() + " " + userSettings.lastName.get();
            userId = String.valueOf(userSettings.userId.get());
            mergeFromId = deviceAccountHandler.getUserId();
        }

        Ticket ticket = new Ticket();
        ticket.setSubject(getString(AppResources.StringRes2.sso_multi_user_merge_ticket_subject));
        ticket.setTags(Collections.singletonList("sso_merge"));
        Comment comment = new Comment();
        comment.setBody("https://www.fitness-app.example/admin/users/" + userId + "/merge?merge_from_id=" + mergeFromId);
        // The comment is marked non-public, and its body is built only from userId and
        // mergeFromId.
        comment.setPublic(false);
        ticket.setComment(comment);

        UserInfo user = new UserInfo();
        // The requester details belong to the account being kept, and the same email is later
        // shown in the success dialog.
        user.setEmail(email);
        user.setName(name);
        ticket.setRequester(user);

        CreateTicketRequest request = new CreateTicketRequest();
        request.setTicket(ticket);

        ZendeskTicketService service = new ZendeskTicketService();
        // Runs in the background; the dialog appears later, on the instance then on screen, and
        // only its dismissal finishes the activity.
        service.createTicket(request).enqueue(new Callback<CreateTicketResponse>()
        {
            @Override
            public void onResponse(Call<CreateTicketResponse> call, Response<CreateTicketResponse> response)
            {
                // Any unsuccessful HTTP response is handled like a network failure in onFailure;
                // only a success passes the email on to the dialog.
                if (response.isSuccessful())
                {
                    showMergeTicketResult(true, email);
                }
                else
                {
                    showMergeTicketResult(false, null);
                }
            }

            @Override
            public void onFailure(Call<CreateTicketResponse> call, Throwable t)
            {
                showMergeTicketResult(false, null);
            }
        });

        TrackingReporterProvider.getTrackingReporter2().reportEvent(this, "sso_login", "merge_requested", null, null);

        // Runs right after the request is queued, without waiting for its result, so the account
        // switch happens whether the ticket succeeds or not. Unlike onKeepSeparate, this path does
        // not call finish.
        finishAccountSwitch();
    }

    @Override
    public void onKeepSeparate()
    {
        finishAccountSwitch();
        finish();
    }

    private void finishAccountSwitch()
    {
        // For the device account: log out the settings user, sign in with the device account,
        // refresh the project UI and cookies, then fetch the new user's data. For the settings
        // account, its access token is added as a device account instead.
        if (useDeviceAccount)
        {
            UserHelper userHelper = new UserHelper();
            userHelper.logout2(this, false);

            DeviceAccountHandler.getInstance(this).loginWithDeviceAccount(false);

            ApplicationStatus.getInstance().getProjectConfiguration().updateUi(getApplicationContext());
            ApplicationStatus.getInstance().getProjectConfiguration().clearCookies();

            userHelper.fetchUserData(this, null);
        }
        else
        {
            String accessToken = UserSettings2.getInstance().getAccessToken(this);
            DeviceAccountHandler.getInstance(this).addDeviceAccount(accessToken);
        }

        // Runs on both branches; on the second branch it must stay after the token has been read
        // and handed to addDeviceAccount.
        UserSettings2.getInstance().clearAccessToken();
    }

    private void applyTopInset()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // lay out behind the status bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // keep the content below the status bar
        int statusBarHeight = DeviceUtil.getStatusBarHeight(this);

        // Replaces all four paddings, so any left, right or bottom padding the layout gave the
        // container becomes zero.
        container.setPadding(0, statusBarHeight, 0, 0);
    }

    private void showMergeTicketResult(boolean success, String email)
    {
        // A callback that reaches a replaced instance forwards the call once to the current one,
        // which then passes this check and shows the dialog itself.
        if (shown != this)
        {
            // This instance is gone; the dialog opens on the one on screen, if any.
            if (shown != null)
            {
                shown.showMergeTicketResult(success, email);
            }
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (success)
        {
            builder.setMessage(getString(AppResources.StringRes2.sso_multi_user_merge_ticket_created_message, email));
        }
        else
        {
            builder.setMessage(AppResources.StringRes2.sso_multi_user_merge_ticket_created_error_message);
        }

        // Every way the dialog closes leads here, so the activity ends with RESULT_OK even after a
        // failed ticket.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                setResult(RESULT_OK);
                finish();
            }
        });

        if (!success)
        {
            // On failure, the positive button opens a help article through ACTION_VIEW; the button
            // press still dismisses the dialog, so the activity finishes as well.
            builder.setPositiveButton(AppResources.StringRes2.sso_multi_user_merge_ticket_created_error_cta_help, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.fitness-app.example/hc/articles/200363241"));
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(AppResources.StringRes2.got_it, null);
        }
        else
        {
            builder.setPositiveButton(AppResources.StringRes2.got_it, null);
        }
        // Not cancelable, so back presses and outside touches cannot close it; a button press is
        // the only way out.
        builder.setCancelable(false);
        builder.create().show();
    }
}
