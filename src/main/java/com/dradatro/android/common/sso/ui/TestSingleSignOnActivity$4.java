/*
 * When clicked, starts SsoMultiUserActivity from the held TestSingleSignOnActivity through an
 * explicit Intent carrying no extras or flags.
 */
package com.dradatro.android.common.sso.ui;

import android.content.Intent;
import android.view.View;

class TestSingleSignOnActivity$4 implements View.OnClickListener {
    final TestSingleSignOnActivity activity;

    TestSingleSignOnActivity$4(TestSingleSignOnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, SsoMultiUserActivity.class));
    }
}
