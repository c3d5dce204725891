/*
 * When clicked, starts NotYouActivity from the held TestSingleSignOnActivity using an explicit
 * Intent with no extras. That screen then reads its user details from UserManager.
 */
package com.dradatro.android.common.sso.ui;

import android.content.Intent;
import android.view.View;

class TestSingleSignOnActivity$3 implements View.OnClickListener {
    final TestSingleSignOnActivity activity;

    TestSingleSignOnActivity$3(TestSingleSignOnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, NotYouActivity.class));
    }
}
