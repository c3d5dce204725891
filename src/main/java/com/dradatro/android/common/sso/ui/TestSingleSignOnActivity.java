/*
 * A developer screen for trying the single sign-on pieces by hand. onCreate marks the device
 * account as logged in when user settings already are, and creates the SsoUiHelper over the
 * coordinator layout. It then wires four buttons: dump every device account's stored fields into
 * the log view, show the helper's logged-in-as view, open NotYouActivity and open
 * SsoMultiUserActivity. Each resume re-checks the login state through SsoUtil, and every touch is
 * offered to the helper before normal dispatch. The static nested listener classes do the same
 * four jobs through an explicit activity reference.
 */
package com.dradatro.android.common.sso.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.sso.SsoUiHelper;
import com.dradatro.android.common.sso.SsoUtil;
import com.dradatro.android.user.UserSettings2;
import com.dradatro.android.user.model.DeviceAccountHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TestSingleSignOnActivity extends AppCompatActivity
{
    private static final List<String> liteAppPackages = new ArrayList<>(Arrays.asList(new String[]{ "com.dradatro.android.me.lite", "com.dradatro.android.results.lite" }));

    /**
     * Package-private and read directly by the nested listener classes; all three are assigned in
     * onCreate, so no listener may run before it.
     */
    AccountManager accountManager;
    TextView logView;
    SsoUiHelper ssoHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutIds.activity_test_single_sign_on);

        accountManager = AccountManager.get(this);
        // Only ever sets the flag to true; a logged-out settings user leaves the device account's
        // flag as it was.
        if (UserSettings2.getInstance().isLoggedIn())
        {
            DeviceAccountHandler.getInstance(this).setLoggedIn(true);
        }

        // Must exist before the first touch arrives, because dispatchTouchEvent calls it without a
        // null check.
        ssoHelper = new SsoUiHelper(this, findViewById(AppResources.ViewIds.activity_test_single_sign_on_coordinator_layout));

        logView = (TextView) findViewById(AppResources.ViewIds.activity_test_single_sign_on_log);
        findViewById(AppResources.ViewIds.activity_test_single_sign_on_show_user_data).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Builds the same text as ShowAccountsClickListener: every field is read from
                // AccountManager user data by key, and each account of the authenticator type adds
                // one block.
                Account[] accounts = accountManager.getAccountsByType(getString(AppResources.StringRes2.dradatro_authenticator_account_type));

                StringBuilder logBuilder = new StringBuilder();
                if (accounts.length == 0)
                {
                    logBuilder.append("No accounts");
                }
                else
                {
                    // Accounts appear in the order AccountManager returns them, each block closed
                    // by the end-of-account marker.
                    for (Account account : accounts)
                    {
                        String environment = accountManager.getUserData(account, "environment");
                        String userId = accountManager.getUserData(account, "user_id");
                        String loginType = accountManager.getUserData(account, "login_type");
                        String firstName = accountManager.getUserData(account, "first_name");
                        String lastName = accountManager.getUserData(account, "last_name");
                        String birthday = accountManager.getUserData(account, "birthday");
                        String gender = accountManager.getUserData(account, "gender");
                        String height = accountManager.getUserData(account, "height");
                        String weight = accountManager.getUserData(account, "weight");
                        String email = accountManager.getUserData(account, "email");
                        String avatarUrl = accountManager.getUserData(account, "avatar_url");
                        String isPremiumUser = accountManager.getUserData(account, "is_premium_user");
                        String docomoId = accountManager.getUserData(account, "docomo_id");
                        String docomoRefreshToken = accountManager.getUserData(account, "docomo_refresh_token");

                        logBuilder.append("Account name:").append("\n").append(account.name).append("\n\n");
                        logBuilder.append("Account type:").append("\n").append(account.type).append("\n\n");
                        logBuilder.append("Environment:").append("\n").append(environment).append("\n\n");
                        logBuilder.append("User ID:").append("\n").append(userId).append("\n\n");
                        logBuilder.append("First name:").append("\n").append(firstName).append("\n\n");
                        logBuilder.append("Last name:").append("\n").append(lastName).append("\n\n");
                        if (!TextUtils.isEmpty(birthday))
                        {
                            logBuilder.append("Birthday:").append("\n").append(new Date(Long.valueOf(birthday))).append("\n\n");
                        }
                        else
                        {
                            logBuilder.append("Birthday:").append("\n").append("Not saved!").append("\n\n");
                        }
                        logBuilder.append("Gender:").append("\n").append(gender).append("\n\n");
                        logBuilder.append("Height:").append("\n").append(height).append("\n\n");
                        logBuilder.append("Weight:").append("\n").append(weight).append("\n\n");
                        logBuilder.append("Email:").append("\n").append(email).append("\n\n");
                        logBuilder.append("Avatar url:").append("\n").append(avatarUrl).append("\n\n");
                        logBuilder.append("Is premium:").append("\n").append(isPremiumUser).append("\n\n");
                        logBuilder.append("Login type:").append("\n").append(loginType).append("\n\n");
                        logBuilder.append("docomo ID:").append("\n").append(docomoId).append("\n\n");
                        logBuilder.append("docomo refresh token:").append("\n").append(docomoRefreshToken).append("\n\n");

                        logBuilder.append("\n\n-- end --- of --- account --\n\n\n");
                    }
                }

                // Replaces the previous output rather than appending, so each press shows a fresh
                // dump.
                logView.setText(logBuilder.toString());
            }
        });

        findViewById(AppResources.ViewIds.activity_test_single_sign_on_show_logged_in_as_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the helper's view; a later touch outside it reaches dismissOnOutsideTouch
                // through dispatchTouchEvent.
                ssoHelper.show();
            }
        });

        findViewById(AppResources.ViewIds.activity_test_single_sign_on_open_not_you_activity).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Started without extras, so NotYouActivity shows whatever user settings hold at
                // that moment.
                startActivity(new Intent(TestSingleSignOnActivity.this, NotYouActivity.class));
            }
        });

        findViewById(AppResources.ViewIds.activity_test_single_sign_on_open_multi_user_chooser).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Started without extras or saved state, so SsoMultiUserActivity opens at its
                // chooser step.
                startActivity(new Intent(TestSingleSignOnActivity.this, SsoMultiUserActivity.class));
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every resume, including the return from the two SSO screens opened above, so any
        // login change made there is checked here.
        SsoUtil.ensureValidLoginState(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        ssoHelper.dismissOnOutsideTouch(ev);
        // The helper only sees the event; the return value still comes from normal dispatch, so
        // touches reach the views as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Holds the activity and reads its accountManager and logView fields directly, so it must only
     * be attached after onCreate has assigned them.
     */
    static class ShowAccountsClickListener implements View.OnClickListener {
        final TestSingleSignOnActivity activity;

        ShowAccountsClickListener(TestSingleSignOnActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // getAccountsByType returns only accounts of the given type, so accounts of other
            // types never show up in the dump.
            Account[] accountsByType = activity.accountManager.getAccountsByType(activity.getString(AppResources.Strings.dradatro_authenticator_account_type));
            StringBuilder message = new StringBuilder();
            // With no accounts the whole text is just "No accounts". Otherwise each account adds one
            // block that ends with an end-of-account marker.
            if (accountsByType.length == 0) {
                message.append("No accounts");
            } else {
                for (Account account : accountsByType) {
                    // AccountManager.getUserData returns null for a key that was never stored, and
                    // StringBuilder.append then writes the text "null" for that field.
                    String environment = activity.accountManager.getUserData(account, "environment");
                    String userId = activity.accountManager.getUserData(account, "user_id");
                    String loginType = activity.accountManager.getUserData(account, "login_type");
                    String firstName = activity.accountManager.getUserData(account, "first_name");
                    String lastName = activity.accountManager.getUserData(account, "last_name");
                    String birthday = activity.accountManager.getUserData(account, "birthday");
                    String gender = activity.accountManager.getUserData(account, "gender");
                    String height = activity.accountManager.getUserData(account, "height");
                    String weight = activity.accountManager.getUserData(account, "weight");
                    String email = activity.accountManager.getUserData(account, "email");
                    String avatarUrl = activity.accountManager.getUserData(account, "avatar_url");
                    String isPremiumUser = activity.accountManager.getUserData(account, "is_premium_user");
                    String docomoId = activity.accountManager.getUserData(account, "docomo_id");
                    String docomoToken = activity.accountManager.getUserData(account, "docomo_refresh_token");
                    message.append("Account name:").append("\n").append(account.name).append("\n\n");
                    message.append("Account type:").append("\n").append(account.type).append("\n\n");
                    message.append("Environment:").append("\n").append(environment).append("\n\n");
                    message.append("User ID:").append("\n").append(userId).append("\n\n");
                    message.append("First name:").append("\n").append(firstName).append("\n\n");
                    message.append("Last name:").append("\n").append(lastName).append("\n\n");
                    // Birthday is the only field checked for emptiness: a missing or empty value
                    // prints "Not saved!". Any other value is parsed as a long count of milliseconds
                    // since the epoch and printed through Date.toString, and a non-numeric string
                    // throws NumberFormatException.
                    if (TextUtils.isEmpty(birthday)) {
                        message.append("Birthday:").append("\n").append("Not saved!").append("\n\n");
                    } else {
                        message.append("Birthday:").append("\n").append(new Date(Long.valueOf(birthday).longValue())).append("\n\n");
                    }
                    message.append("Gender:").append("\n").append(gender).append("\n\n");
                    message.append("Height:").append("\n").append(height).append("\n\n");
                    message.append("Weight:").append("\n").append(weight).append("\n\n");
                    message.append("Email:").append("\n").append(email).append("\n\n");
                    message.append("Avatar url:").append("\n").append(avatarUrl).append("\n\n");
                    message.append("Is premium:").append("\n").append(isPremiumUser).append("\n\n");
                    message.append("Login type:").append("\n").append(loginType).append("\n\n");
                    message.append("docomo ID:").append("\n").append(docomoId).append("\n\n");
                    message.append("docomo refresh token:").append("\n").append(docomoToken).append("\n\n");
                    // The marker and the newlines around it keep consecutive accounts visually apart.
                    message.append("\n\n-- end --- of --- account --\n\n\n");
                }
            }
            // This runs once after the loop and replaces whatever text was shown before.
            activity.logView.setText(message.toString());
        }
    }

    /**
     * Does the same job as the anonymous logged-in-as listener, reading the helper from the
     * activity's field at click time.
     */
    static class ShowSsoClickListener implements View.OnClickListener {
        final TestSingleSignOnActivity activity;

        ShowSsoClickListener(TestSingleSignOnActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.ssoHelper.show();
        }
    }

    /**
     * Starts NotYouActivity with the held activity as context; the new screen opens on top of this
     * one.
     */
    static class NotYouClickListener implements View.OnClickListener {
        final TestSingleSignOnActivity activity;

        NotYouClickListener(TestSingleSignOnActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.startActivity(new Intent(activity, NotYouActivity.class));
        }
    }

    /**
     * Starts SsoMultiUserActivity the same way; that screen ignores the back key, so it closes
     * only through its own buttons or its result dialog.
     */
    static class MultiUserClickListener implements View.OnClickListener {
        final TestSingleSignOnActivity activity;

        MultiUserClickListener(TestSingleSignOnActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.startActivity(new Intent(activity, SsoMultiUserActivity.class));
        }
    }
}
