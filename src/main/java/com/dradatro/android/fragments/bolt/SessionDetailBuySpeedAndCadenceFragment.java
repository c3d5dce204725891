/*
 * Shows a purchase prompt for a speed-and-cadence sensor, with a fixed picture and a single store
 * link. onCreateView inflates the layout and binds the background, the sensor picture and the buy
 * button. buySensor opens the link, and onDestroyView releases the bindings.
 */
package com.dradatro.android.fragments.bolt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.mountainbike.pro.R;

public class SessionDetailBuySpeedAndCadenceFragment extends BaseFragment {

    @Bind(R.id.fragment_session_detail_buy_heartrate_background_image)
    protected ImageView background;

    @Bind(R.id.fragment_session_detail_img_chest_strap)
    protected ImageView sensor;

    @OnClick(R.id.fragment_session_detail_buy_button)
    protected void buySensor() {
        // Unlike the heart-rate prompt, this makes no device check. The one link template is
        // passed through processMobileUrl before it is opened.
        String url = CommonUtils.processMobileUrl(getActivity(), "http://partner-store.example/shop/bike?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.runscs1&utm_content=settings_speed_and_cadence");
        CommonUtils.openUrl(getActivity(), url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_session_detail_buy_speedcadence, container, false);
        ButterKnife.bind(this, v);
        background.setImageResource(R.drawable.img_emotion_running_red_blurred);
        sensor.setImageResource(R.drawable.ic_settings_cadence);
        return v;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume comes after onCreateView while the view exists, so the bound background field
        // is non-null here. The same background is set again on every resume.
        background.setImageResource(R.drawable.img_emotion_running_red_blurred);
    }
}
