/*
 * When clicked, builds a readable dump of every account of the app's authenticator account type
 * and writes it into the activity's resultText. It reads the accountManager and resultText fields
 * of the TestSingleSignOnActivity it was built with, so that activity must set both before any
 * click. Each account's stored user data is fetched key by key. Every field is appended as a label
 * line, then a value line, then a blank line.
 */
package com.dradatro.android.common.sso.ui;

import android.accounts.Account;
import android.text.TextUtils;
import android.view.View;

import com.dradatro.android.common.AppResources;

import java.util.Date;

class TestSingleSignOnActivity$1 implements View.OnClickListener {
    final TestSingleSignOnActivity activity;

    TestSingleSignOnActivity$1(TestSingleSignOnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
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
