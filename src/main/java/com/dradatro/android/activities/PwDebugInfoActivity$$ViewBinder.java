/*
 * Binds the four TextView fields of PwDebugInfoActivity to their views by resource id and clears
 * them on unbind. Each lookup is required, so a missing view or one that is not a TextView makes
 * bind fail with an error naming the field. The field names here must match those declared in the
 * activity.
 */
package com.dradatro.android.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class PwDebugInfoActivity$$ViewBinder<T extends PwDebugInfoActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T activity, Object obj) {
        activity.pwAppId = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_test_info_text_pw_appid, "field 'pwAppId'"), R.id.activity_test_info_text_pw_appid, "field 'pwAppId'");
        activity.pwHwid = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_test_info_text_pw_hwid, "field 'pwHwid'"), R.id.activity_test_info_text_pw_hwid, "field 'pwHwid'");
        activity.pushToken = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_test_info_text_push_token, "field 'pushToken'"), R.id.activity_test_info_text_push_token, "field 'pushToken'");
        activity.uidt = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.activity_test_info_text_uidt, "field 'uidt'"), R.id.activity_test_info_text_uidt, "field 'uidt'");
    }

    /**
     * Only nulls the references; the views keep whatever text was set on them.
     */
    @Override
    public void unbind(T activity) {
        activity.pwAppId = null;
        activity.pwHwid = null;
        activity.pushToken = null;
        activity.uidt = null;
    }
}
