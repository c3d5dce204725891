package com.dradatro.android.user.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Robolectric's account manager as a device's behaves when an account is added with empty user
 * data entries (DeviceAccountHandler adds e.g. no docomo token): the device stores them as absent,
 * Robolectric's own throws. Tests that sign in through the device account use this shadow.
 */
@Implements(AccountManager.class)
public class DeviceAccountManager extends ShadowAccountManager {

    @Implementation
    @Override
    protected boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
        Bundle set = new Bundle();
        if (userdata != null) {
            for (String key : userdata.keySet()) {
                if (userdata.get(key) != null) {
                    set.putString(key, userdata.get(key).toString());
                }
            }
        }
        return super.addAccountExplicitly(account, password, set);
    }
}
