/*
 * Shows push-related identifiers for debugging: the PW_APPID meta-data value, the Pushwoosh
 * hardware id, the push token and the stored uidt user setting. All four values are read once in
 * onCreate, after the layout is inflated and bound. A toast then tells the user to long-press the
 * values to copy them.
 */
package com.dradatro.android.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pushwoosh.PushManager;
import com.dradatro.android.common.ui.activities.base.BaseFragmentActivity;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

public class PwDebugInfoActivity extends BaseFragmentActivity {

    @Bind(R.id.activity_test_info_text_push_token)
    protected TextView pushToken;

    @Bind(R.id.activity_test_info_text_pw_appid)
    protected TextView pwAppId;

    @Bind(R.id.activity_test_info_text_pw_hwid)
    protected TextView pwHwid;

    @Bind(R.id.activity_test_info_text_uidt)
    protected TextView uidt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_pw_debug_info);
        ButterKnife.bind(this);

        // When the application has no meta-data, metaData is null and getString throws. That
        // failure and any lookup failure are swallowed, so the app id view keeps its layout text
        // while the other three values still load.
        try {
            Bundle applicationBundle = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData;
            pwAppId.setText(applicationBundle.getString("PW_APPID"));
        } catch (Exception e) {
            // Ignore
        }

        pwHwid.setText(PushManager.getPushwooshHWID(this));
        pushToken.setText(PushManager.getPushToken(this));
        uidt.setText(UserSettings2.getInstance().uidt.get());
        Toast.makeText(this, "Long-press on the values to select & copy them", Toast.LENGTH_LONG).show();
    }
}
