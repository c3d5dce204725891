/*
 * Calls show on the activity's ssoHelper when clicked, so that field must be set before any
 * click.
 */
package com.dradatro.android.common.sso.ui;

import android.view.View;

class TestSingleSignOnActivity$2 implements View.OnClickListener {
    final TestSingleSignOnActivity activity;

    TestSingleSignOnActivity$2(TestSingleSignOnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.ssoHelper.show();
    }
}
