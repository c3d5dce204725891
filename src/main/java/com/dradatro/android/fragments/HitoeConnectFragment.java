/*
 * Shows an information screen with a connect button, and a click calls onConnect on whichever host
 * implements HitoeConnectListener. onAttach picks the listener, checking the activity before the
 * parent fragment. onCreateView inflates the layout, sets the action bar title and wires the
 * button.
 */
package com.dradatro.android.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.mountainbike.pro.R;

public class HitoeConnectFragment extends Fragment {

    public interface HitoeConnectListener {
        void onConnect();
    }

    /**
     * Stays null when neither the activity nor the parent fragment implements the interface, and
     * then the button does nothing.
     */
    private HitoeConnectListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HitoeConnectListener) {
            listener = (HitoeConnectListener) activity;
        } else if (getParentFragment() instanceof HitoeConnectListener) {
            listener = (HitoeConnectListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = inflater.inflate(R.layout.heart_rate_connect_hitoe, container, false);

        // getActionBar may return null, for example under a theme without an action bar, so the
        // title is set only when one exists.
        ActionBar ab = getActivity().getActionBar();
        if(ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayUseLogoEnabled(false);
            ab.setTitle(R.string.docomo_hitoe_connect_info_ab_title);
        }

        // The click checks the listener at click time, so a missing listener is ignored rather
        // than failing.
        View connectButton = contentView.findViewById(R.id.connect_hitoe_button);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConnect();
                }
            }
        });
        return contentView;
    }
}
