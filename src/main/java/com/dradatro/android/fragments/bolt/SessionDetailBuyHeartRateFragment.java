/*
 * Shows a purchase prompt for a heart-rate sensor, with a picture and store link that depend on
 * whether the device supports Bluetooth LE. onCreateView inflates the layout, binds the views
 * through ButterKnife and sets both images. A tap on the buy button reaches buyChestStrap, and
 * onDestroyView releases the bindings.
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

import com.dradatro.android.ble.BluetoothLEConnectionFactory;
import com.dradatro.android.common.avatar.base.BaseFragment;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.mountainbike.pro.R;

public class SessionDetailBuyHeartRateFragment extends BaseFragment {

    @Bind(R.id.fragment_session_detail_buy_heartrate_background_image)
    protected ImageView background;

    @Bind(R.id.fragment_session_detail_img_chest_strap)
    protected ImageView chestStrap;

    @OnClick(R.id.fragment_session_detail_buy_button)
    protected void buyChestStrap() {
        String url;
        // The link is picked by the same BLE check that chose the strap picture in onCreateView,
        // so the image and the link stay matched.
        if (isBleSupported()) {
            url = CommonUtils.processMobileUrl(getActivity(), "http://partner-store.example/shop/runbt?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.BTLE&utm_content=settings_heart_rate");
        }
        else {
            url = CommonUtils.processMobileUrl(getActivity(), "http://partner-store.example/shop/rundc?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.receiver&utm_content=settings_heart_rate");
        }
        CommonUtils.openUrl(getActivity(), url);
    }

    private boolean isBleSupported() {
        // Any connection type other than NOT_SUPPORTED counts as supported. The lookup uses
        // getActivity, so it belongs in calls made while the fragment is attached.
        return BluetoothLEConnectionFactory.getBLEConnectionTypeOfDevice(getActivity()) != BluetoothLEConnectionFactory.BLEConnectionType.NOT_SUPPORTED;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_session_detail_buy_heartrate, container, false);
        // Binding must come before the setImageResource calls below, which would otherwise
        // dereference null fields.
        ButterKnife.bind(this, v);
        background.setImageResource(R.drawable.img_emotion_running_red_blurred);
        if (isBleSupported())
            chestStrap.setImageResource(R.drawable.hr_settings_btle_strap);
        else
            chestStrap.setImageResource(R.drawable.hr_settings_strap_dongle);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the image fields so the fragment keeps no references to the destroyed
        // view.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
